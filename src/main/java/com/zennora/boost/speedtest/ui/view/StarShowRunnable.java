/*
 * Starts the intro once showDialog's 500 ms delay has passed. It lights star 1 and animates it;
 * the end of that animation lets StarAnimationListener continue with star 2 while introRunning is
 * true.
 */
package com.zennora.boost.speedtest.ui.view;

import android.app.Dialog;

import com.wifimaster.R;

class StarShowRunnable implements Runnable {
    final Dialog dialog;
    final StarScoreDialog scoreDialog;

    StarShowRunnable(StarScoreDialog scoreDialog, Dialog dialog) {
        this.scoreDialog = scoreDialog;
        this.dialog = dialog;
    }

    public void run() {
        this.scoreDialog.star1.setImageResource(R.drawable.star_yellow);
        this.scoreDialog.animateStar(this.dialog, this.scoreDialog.star1);
    }
}
