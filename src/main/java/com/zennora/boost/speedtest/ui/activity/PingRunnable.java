/*
 * Measures ping delay on a background thread for WBSpeedTestActivity. It runs the system ping
 * binary with four probes and reads the output line by line. It stores the integer part of the
 * average round-trip time in the activity's pingDelay, which is later passed to the result screen.
 */
package com.zennora.boost.speedtest.ui.activity;

import com.zennora.boost.speedtest.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class PingRunnable implements Runnable {
    final WBSpeedTestActivity activity;
    PingRunnable(WBSpeedTestActivity wbSpeedTestActivity) {
        this.activity = wbSpeedTestActivity;
    }
    @Override
    public void run() {
        // Cleared first, so a failed run or output with no summary line leaves an empty delay.
        activity.pingDelay = "";
        Logger.logDebugWb("run ping");
        try {
            Process p = Runtime.getRuntime().exec("/system/bin/ping -c 4 " + "www.apple.com");
            BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // This read consumes the first output line, so the loop never scans it.
            Logger.logDebugWb("buf.readline = " + buf.readLine());
            String content = "";
            while ((content = buf.readLine()) != null) {
                // the summary line holds min/avg/max; take the integer part of avg
                if (content.contains("avg")) {
                    int indexAvg = content.indexOf("/", 20);
                    int indexEnd = content.indexOf(".", indexAvg);
                    Logger.logDebugWb("延迟:" + (content.substring(indexAvg + 1, indexEnd)));
                    activity.pingDelay = content.substring(indexAvg + 1, indexEnd);
                }
            }
            buf.close();
            p.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
