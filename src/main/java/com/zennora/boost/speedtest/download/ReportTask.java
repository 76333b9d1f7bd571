/*
 * Timer task that sends the owning download's SpeedInfo to its tester's listeners when it fires.
 */
package com.zennora.boost.speedtest.download;

import java.util.TimerTask;

class ReportTask extends TimerTask {
    final DownloadThread owner;

    ReportTask(DownloadThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.tester.notifyListeners(this.owner.speedInfo);
    }
}
