/*
 * Passes the speed test view's speed to its pointer listener when run, and does nothing when no
 * listener is set. The speed is read at run time, so the latest value is sent.
 */
package com.zennora.boost.speedtest.ui.view;

class SpeedTestUpdater implements Runnable {
    final SpeedTestView speedTestView;

    SpeedTestUpdater(SpeedTestView speedTestView) {
        this.speedTestView = speedTestView;
    }

    public void run() {
        if (this.speedTestView.pointerListener != null) {
            this.speedTestView.pointerListener.onPointerChange(this.speedTestView.speed);
        }
    }
}
