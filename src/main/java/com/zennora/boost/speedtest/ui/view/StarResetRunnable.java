/*
 * Runs once, from the score dialog's handler, 700 ms after the intro's last star animation ends.
 * Each of the five click listeners gets this runnable and reaches the dialog and its Dialog
 * through animationListener.
 */
package com.zennora.boost.speedtest.ui.view;

import com.wifimaster.R;

/**
 * Ends the intro. It greys every star, makes each one tappable, and clears introRunning so later
 * animation ends submit instead of chaining.
 */
class StarResetRunnable implements Runnable {
    final StarAnimationListener animationListener;

    StarResetRunnable(StarAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void run() {
        this.animationListener.scoreDialog.star1.setImageResource(R.drawable.star_grey);
        this.animationListener.scoreDialog.star2.setImageResource(R.drawable.star_grey);
        this.animationListener.scoreDialog.star3.setImageResource(R.drawable.star_grey);
        this.animationListener.scoreDialog.star4.setImageResource(R.drawable.star_grey);
        this.animationListener.scoreDialog.star5.setImageResource(R.drawable.star_grey);
        // Each star gets its own listener, which sets that star's rating. Listeners are attached
        // only here, after the intro.
        this.animationListener.scoreDialog.star1.setOnClickListener(new Star1ClickListener(this));
        this.animationListener.scoreDialog.star2.setOnClickListener(new Star2ClickListener(this));
        this.animationListener.scoreDialog.star3.setOnClickListener(new Star3ClickListener(this));
        this.animationListener.scoreDialog.star4.setOnClickListener(new Star4ClickListener(this));
        this.animationListener.scoreDialog.star5.setOnClickListener(new Star5ClickListener(this));
        // Must be cleared before any tap is handled. Otherwise StarAnimationListener would take a
        // tapped star's animation end for an intro step and chain on to the next star.
        this.animationListener.scoreDialog.introRunning = false;
        // Removes the RatingLockListener that showDialog set on the star row.
        this.animationListener.scoreDialog.starContainer.setOnClickListener(null);
    }
}
