/*
 * Message handler for FloatWindow. what 4097 dims the window, and what 4098 calls translateBack
 * with arg1 and arg2 as orientation and side. Null messages and other codes are ignored.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.os.Handler;
import android.os.Message;

class FloatHandler extends Handler {
    final FloatWindow owner;

    FloatHandler(FloatWindow floatWindow) {
        owner = floatWindow;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            if (msg.what == 4097) {
                owner.setDimmed(true);
            } else if (msg.what == 4098) {
                owner.translateBack(msg.arg1, msg.arg2);
            }
        }
    }
}
