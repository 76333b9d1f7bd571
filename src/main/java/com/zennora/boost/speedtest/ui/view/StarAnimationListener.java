/*
 * Reacts to the end of a star's show animation in one of two modes, chosen by the dialog's
 * introRunning flag. During the intro, the end of star N lights and animates star N+1, so the five
 * stars fill in one after another. After star 5, the listener posts a StarResetRunnable 700 ms
 * later, which ends the intro and makes the stars tappable. After the intro, the same callback
 * decides whether a tap's animation should submit the rating and close the dialog.
 */
package com.zennora.boost.speedtest.ui.view;

import android.app.Dialog;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.wifimaster.R;

class StarAnimationListener implements Animation.AnimationListener {
    final Dialog dialog;
    final ImageView star;
    final StarScoreDialog scoreDialog;

    StarAnimationListener(StarScoreDialog scoreDialog, ImageView star, Dialog dialog) {
        this.scoreDialog = scoreDialog;
        this.star = star;
        this.dialog = dialog;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (this.scoreDialog.introRunning) {
            // Each case hands on to the next star by starting a new animation with a fresh
            // listener. An id that is not one of the five stars falls to default and stops the
            // chain.
            switch (this.star.getId()) {
                case R.id.iv_score1:
                    this.scoreDialog.star2.setImageResource(R.drawable.star_yellow);
                    this.scoreDialog.animateStar(this.dialog, this.scoreDialog.star2);
                    return;
                case R.id.iv_score2:
                    this.scoreDialog.star3.setImageResource(R.drawable.star_yellow);
                    this.scoreDialog.animateStar(this.dialog, this.scoreDialog.star3);
                    return;
                case R.id.iv_score3:
                    this.scoreDialog.star4.setImageResource(R.drawable.star_yellow);
                    this.scoreDialog.animateStar(this.dialog, this.scoreDialog.star4);
                    return;
                case R.id.iv_score4:
                    this.scoreDialog.star5.setImageResource(R.drawable.star_yellow);
                    this.scoreDialog.animateStar(this.dialog, this.scoreDialog.star5);
                    return;
                case R.id.iv_score5:
                    // The 700 ms delay keeps all five stars yellow for a moment before
                    // StarResetRunnable greys them.
                    this.scoreDialog.handler.postDelayed(new StarResetRunnable(this), 700);
                    return;
                default:
                    return;
            }
        }
        // Stars 1 to 4 only report the rating, while star 5 also opens the market page, and both
        // paths close the dialog. The click listener has set the rating before this callback runs,
        // so an earlier tap's star, replaced by a later tap, ends without reporting.
        ImageView[] stars = {this.scoreDialog.star1, this.scoreDialog.star2, this.scoreDialog.star3, this.scoreDialog.star4, this.scoreDialog.star5};
        // Requires a rating from 1 to 5, which a star click listener sets before its animation can
        // end. Example: tap star 2 and then star 4 quickly. The rating is 4 and stars[3] is star4,
        // so star 2's end returns here and only star 4's end submits.
        if (this.star != stars[this.scoreDialog.rating - 1]) {
            return;
        }
        switch (this.star.getId()) {
            case R.id.iv_score1:
                this.scoreDialog.submitRating();
                this.dialog.dismiss();
                return;
            case R.id.iv_score2:
                this.scoreDialog.submitRating();
                this.dialog.dismiss();
                return;
            case R.id.iv_score3:
                this.scoreDialog.submitRating();
                this.dialog.dismiss();
                return;
            case R.id.iv_score4:
                this.scoreDialog.submitRating();
                this.dialog.dismiss();
                return;
            case R.id.iv_score5:
                this.scoreDialog.rateAndSubmit();
                this.dialog.dismiss();
                return;
            default:
                return;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
