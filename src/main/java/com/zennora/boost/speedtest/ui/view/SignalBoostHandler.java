/*
 * Drives a redraw loop for the boost view. Each message asks the view to redraw from any thread,
 * then reposts itself after 16 ms while running is set. The loop stops once the stop setting is
 * true or running is false.
 */
package com.zennora.boost.speedtest.ui.view;

import android.os.Handler;
import android.os.Message;

import com.zennora.boost.speedtest.utils.AppSettings;

class SignalBoostHandler extends Handler {
    final SignalBoostView boostView;

    SignalBoostHandler(SignalBoostView boostView) {
        this.boostView = boostView;
    }

    public void handleMessage(Message msg) {
        if (!AppSettings.getInstance().isSignalBoostStopped()) {
            this.boostView.postInvalidate();
            if (this.boostView.running) {
                // A 16 ms delay gives about 60 redraws per second.
                sendEmptyMessageDelayed(0, 16);
            }
        }
    }
}
