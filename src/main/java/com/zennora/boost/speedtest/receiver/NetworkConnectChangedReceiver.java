/*
 * Forwards Wi-Fi on/off changes and connectivity changes to the NetworkStateMonitor singleton,
 * each as a single int code.
 */
package com.zennora.boost.speedtest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.callback.NetworkStateMonitor;

/**
 * wifi状态改变
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /**
     * Code sent for connectivity events. The value 5 lies outside WifiManager's WIFI_STATE_*
     * values 0 to 4, so the monitor can tell the two kinds of event apart. The field is public and
     * non-final, so other code can change it.
     */
    public static int connectivityEventIndex = 5;
    private final String logTag = "NetworkConnectChangedReceiver|rain";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) { //这个监听wifi的打开与关闭，与wifi的连接无关
            Logger.logVerbose("receiver WIFI_STATE_CHANGED_ACTION");
            // A missing extra falls back to 0, which equals WIFI_STATE_DISABLING.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    0);
            NetworkStateMonitor.getInstance().onNetworkChanged(wifiState);
        }

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) { //这个与网络连接有关
            Logger.logDebugTagged("scan", "receiver CONNECTIVITY_ACTION:" + intent);
            NetworkStateMonitor.getInstance().onNetworkChanged(connectivityEventIndex);
        }
    }
}
