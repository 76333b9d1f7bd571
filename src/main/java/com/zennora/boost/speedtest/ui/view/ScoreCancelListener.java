/*
 * Reports a rating of 0 to the score dialog's listener when the dialog is cancelled, for example
 * by a touch outside it or a back press, then logs the cancel.
 */
package com.zennora.boost.speedtest.ui.view;

import android.content.DialogInterface;

import com.zennora.boost.speedtest.log.Logger;

class ScoreCancelListener implements DialogInterface.OnCancelListener {
    final StarScoreDialog scoreDialog;

    ScoreCancelListener(StarScoreDialog scoreDialog) {
        this.scoreDialog = scoreDialog;
    }

    public void onCancel(DialogInterface dialog) {
        if (this.scoreDialog.listener != null) {
            this.scoreDialog.listener.onRated(0);
        }
        Logger.logDebugWithTag("score", "score dialog onCancel ");
    }
}
