/*
 * Handles a tap on the fifth star after the intro. It lights all five stars, animates star 5 and
 * records a rating of 5. At the end of that animation the market page opens.
 */
package com.zennora.boost.speedtest.ui.view;

import android.view.View;

import com.wifimaster.R;

class Star5ClickListener implements View.OnClickListener {
    final StarResetRunnable resetRunnable;

    Star5ClickListener(StarResetRunnable resetRunnable) {
        this.resetRunnable = resetRunnable;
    }

    public void onClick(View v) {
        this.resetRunnable.animationListener.scoreDialog.star1.setImageResource(R.drawable.star_yellow);
        this.resetRunnable.animationListener.scoreDialog.star2.setImageResource(R.drawable.star_yellow);
        this.resetRunnable.animationListener.scoreDialog.star3.setImageResource(R.drawable.star_yellow);
        this.resetRunnable.animationListener.scoreDialog.star4.setImageResource(R.drawable.star_yellow);
        this.resetRunnable.animationListener.scoreDialog.star5.setImageResource(R.drawable.star_yellow);
        this.resetRunnable.animationListener.scoreDialog.animateStar(this.resetRunnable.animationListener.dialog, this.resetRunnable.animationListener.scoreDialog.star5);
        // Rating 5 selects stars[4]. The end callback for star5 then calls rateAndSubmit instead
        // of submitRating, so the market page opens before the listener gets 5.
        this.resetRunnable.animationListener.scoreDialog.rating = 5;
    }
}
