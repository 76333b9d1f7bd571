/*
 * Click listener set on the score dialog's star row while the intro runs. StarResetRunnable
 * removes it when the intro ends.
 */
package com.zennora.boost.speedtest.ui.view;

import android.view.View;

class RatingLockListener implements View.OnClickListener {
    final StarScoreDialog scoreDialog;

    RatingLockListener(StarScoreDialog scoreDialog) {
        this.scoreDialog = scoreDialog;
    }

    public void onClick(View v) {
        if (!this.scoreDialog.introRunning) {
        }
    }
}
