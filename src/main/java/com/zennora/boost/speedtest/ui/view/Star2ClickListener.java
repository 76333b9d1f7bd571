/*
 * Handles a tap on the second star after the intro. It lights stars 1 and 2, greys stars 3 to 5,
 * animates star 2 and sets the rating to 2.
 */
package com.zennora.boost.speedtest.ui.view;

import android.view.View;

import com.wifimaster.R;

class Star2ClickListener implements View.OnClickListener {
    final StarResetRunnable resetRunnable;

    Star2ClickListener(StarResetRunnable resetRunnable) {
        this.resetRunnable = resetRunnable;
    }

    public void onClick(View v) {
        this.resetRunnable.animationListener.scoreDialog.star1.setImageResource(R.drawable.star_yellow);
        this.resetRunnable.animationListener.scoreDialog.star2.setImageResource(R.drawable.star_yellow);
        this.resetRunnable.animationListener.scoreDialog.star3.setImageResource(R.drawable.star_grey);
        this.resetRunnable.animationListener.scoreDialog.star4.setImageResource(R.drawable.star_grey);
        this.resetRunnable.animationListener.scoreDialog.star5.setImageResource(R.drawable.star_grey);
        this.resetRunnable.animationListener.scoreDialog.animateStar(this.resetRunnable.animationListener.dialog, this.resetRunnable.animationListener.scoreDialog.star2);
        // The later animation end checks this rating against the star it animated. A different
        // star tapped before star 2's animation ends replaces it, so star 2's end then submits
        // nothing.
        this.resetRunnable.animationListener.scoreDialog.rating = 2;
    }
}
