/*
 * Runs on the handler's thread and turns each what-0 message from SpeedTestManager into calls on
 * the manager's SpeedResultListener. Progress is judged from the now, total and timedOut fields of
 * the SpeedInfo. Other message codes are ignored.
 */
package com.zennora.boost.speedtest.speedcallback;

import android.os.Handler;
import android.os.Message;

import com.zennora.boost.speedtest.model.speed.SpeedInfo;
import com.zennora.boost.speedtest.model.wifilist.ScanResult;

class ResultHandler extends Handler {
    final SpeedTestManager manager;

    ResultHandler(SpeedTestManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // msg.obj must hold a SpeedInfo, because the cast fails on anything else.
                SpeedInfo info = (SpeedInfo) msg.obj;
                // An errorCode of -1 stops the tester and finishes the scan without delivering a
                // result.
                if (info.errorCode != -1) {
                    ScanResult result = new ScanResult();
                    result.setSpeedInfo(info);
                    // When no listener is set, the result is dropped and any queued what-0
                    // messages stay pending.
                    if (this.manager.listener != null) {
                        // For example, now 3 of total 5 without a timeout reports one item and
                        // keeps going. Now 5 of 5, or any timed-out reading, reports the item and
                        // then finishes.
                        if (info.now < info.total && !info.timedOut) {
                            // test still running
                            this.manager.listener.onItemFound(0, result);
                        } else if (info.now == info.total || info.timedOut) {
                            // last result or timed out
                            this.manager.handler.removeMessages(0);
                            this.manager.listener.onItemFound(0, result);
                            this.manager.listener.onScanFinished();
                        } else {
                            // This branch is reached only when now is above total without a
                            // timeout, and the scan finishes without reporting that item.
                            this.manager.handler.removeMessages(0);
                            this.manager.listener.onScanFinished();
                        }
                    }
                    return;
                }
                // The tester is stopped even when no listener is set, and in that case nothing is
                // reported.
                this.manager.speedTester.stop();
                if (this.manager.listener != null) {
                    this.manager.handler.removeMessages(0);
                    this.manager.listener.onScanFinished();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
