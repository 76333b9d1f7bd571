/*
 * Checks once, after the message view is laid out, whether the message's single-line width exceeds
 * the view's width. If it does, it replaces the text with the support message and puts the support
 * contact on a new line.
 */
package com.zennora.boost.speedtest.ui.view;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.wifimaster.R;

class TextOverflowListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final StarScoreDialog scoreDialog;
    final TextView messageView;

    TextOverflowListener(StarScoreDialog scoreDialog, TextView textView) {
        this.scoreDialog = scoreDialog;
        this.messageView = textView;
    }

    public void onGlobalLayout() {
        // Removed first so that later layout passes, including the one the setText below causes,
        // don't run the check again.
        this.messageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int height = this.messageView.getHeight();
        int width = this.messageView.getWidth();
        float measureText = this.messageView.getPaint().measureText(this.messageView.getText().toString());
        // measureText gives the width of the whole string on one line. A 500 px message in a 400
        // px view therefore counts as overflowing even if it would wrap to two lines.
        if (measureText > width) {
            Logger.logDebugWb("StarScoreDialog tvOverFlowed ... ");
            this.scoreDialog.messageView.setText(BoosterApplication.getInstance().getString(R.string.dialog_score_support_msg2, new Object[]{"\n" + AppSettings.getInstance().getSupportContact()}));
        }
    }
}
