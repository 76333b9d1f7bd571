package com.zennora.boost.speedtest;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.zennora.boost.speedtest.floatwindow.FloatWindow;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.NotificationUtil;

/**
 * The background service of the ":bg" process. It acts on boolean extras: booster_refresh_action
 * starts sampling the device's upload and download rates once a second for the float window,
 * booster_stop_refresh_action stops the sampling, booster_triming_action shows the boost
 * notification and noti_cancel_action cancels both notifications. A start without extras (boot)
 * only brings the process up.
 */
public class BoosterService extends Service {

    private static final long REFRESH_INTERVAL = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            sampleSpeed();
        }
    };

    private FloatWindow floatWindow;
    private boolean refreshing;
    private long lastTxBytes, lastRxBytes, lastSampleTime;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra("booster_refresh_action", false)) {
                startRefresh();
            } else if (intent.getBooleanExtra("booster_stop_refresh_action", false)) {
                stopRefresh();
            } else if (intent.getBooleanExtra("booster_triming_action", false)) {
                NotificationUtil.showBoostNotification(getMemoryUsedPercent());
            } else if (intent.getBooleanExtra("noti_cancel_action", false)) {
                NotificationUtil.cancelWifiNotification();
                NotificationUtil.cancelBoostNotification();
            }
        }
        // Sticky, so the background process and the receivers it registers stay up. A restart
        // comes with a null intent and only brings the process back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopRefresh();
        if (floatWindow != null) {
            floatWindow.setVisible(false);
        }
        super.onDestroy();
    }

    /**
     * The window is created once and added hidden; each sample goes to onSpeedUpdate, which shows
     * or hides it by the float-window settings and the network. A second start while sampling
     * keeps the running schedule.
     */
    private void startRefresh() {
        if (floatWindow == null) {
            floatWindow = new FloatWindow(this);
            floatWindow.show();
        }
        if (refreshing) {
            return;
        }
        refreshing = true;
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastSampleTime = SystemClock.elapsedRealtime();
        handler.postDelayed(sampleTask, REFRESH_INTERVAL);
        Logger.logDebugTagged("service", "refresh started");
    }

    private void stopRefresh() {
        refreshing = false;
        handler.removeCallbacks(sampleTask);
        Logger.logDebugTagged("service", "refresh stopped");
    }

    /**
     * Rates are the byte counts sent and received since the last sample over the time between
     * them, in KB per second, the unit FloatWindow formats. A counter that went back (reset)
     * counts as 0.
     */
    private void sampleSpeed() {
        long txBytes = TrafficStats.getTotalTxBytes();
        long rxBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        long elapsed = now - lastSampleTime;
        if (elapsed > 0) {
            float upSpeed = Math.max(0L, txBytes - lastTxBytes) * 1000f / elapsed / 1024f;
            float downSpeed = Math.max(0L, rxBytes - lastRxBytes) * 1000f / elapsed / 1024f;
            floatWindow.onSpeedUpdate(upSpeed, downSpeed);
        }
        lastTxBytes = txBytes;
        lastRxBytes = rxBytes;
        lastSampleTime = now;
        handler.postDelayed(sampleTask, REFRESH_INTERVAL);
    }

    /**
     * The share of the device's memory in use, 0 to 100.
     */
    private int getMemoryUsedPercent() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }
}
