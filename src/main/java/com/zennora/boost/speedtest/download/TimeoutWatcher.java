/*
 * Polls the clock on its own thread until the download's cancelled flag is set or the time limit
 * passes. On timeout it marks the download cancelled and timed out under the SpeedInfo lock,
 * reports once, and clears the download's watcher reference.
 */
package com.zennora.boost.speedtest.download;

import com.zennora.boost.speedtest.log.Logger;

class TimeoutWatcher implements Runnable {
    final DownloadThread download;
    final long startTime;
    final long timeoutMillis;

    TimeoutWatcher(DownloadThread download, long startTime, long timeoutMillis) {
        this.download = download;
        this.startTime = startTime;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        Logger.logDebugWb("timeOutThread run ...");

        while(!this.download.cancelled) {
            // The test is strict: with startTime 1000 and a 5000 ms limit, it fires once the clock
            // reads 6001.
            if(System.currentTimeMillis() - this.startTime > this.timeoutMillis) {
                Logger.logDebugWb("Timeout after  " + this.timeoutMillis);
                synchronized(this.download.speedInfo) {
                    this.download.cancelled = true;
                    this.download.speedInfo.timedOut = true;
                    this.download.tester.notifyListeners(this.download.speedInfo);
                }

                this.download.stopTimeout();
                break;
            }
        }

    }
}
