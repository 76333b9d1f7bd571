/*
 * Process-wide singleton that handles network change events. Each onNetworkChanged call refreshes
 * the shared NetworkState. From the second call on, it may post a Wi-Fi notification and start the
 * refresh service, both only in a process whose name contains "bg". It then forwards the index to
 * the one registered IndexCallback.
 */
package com.zennora.boost.speedtest.callback;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.NetUtil;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.NotificationUtil;
import com.zennora.boost.speedtest.utils.SpeedUtil;

/**
 * 网络状态监听器
 */
public class NetworkStateMonitor {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NetworkStateMonitor instance;

    private IndexCallback listener;
    private int eventCount = 0;
    /**
     * Seeded at construction as type != 99, so the first compared event is measured against the
     * state at creation.
     */
    private boolean wasConnected;

    private NetworkStateMonitor() {
        wasConnected = NetworkState.getInstance().getNetworkType() != 99;
    }

    public static NetworkStateMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStateMonitor();
                }
            }
        }
        return instance;
    }

    public void setListener(IndexCallback listener) {
        this.listener = listener;
    }

    public void onNetworkChanged(int index) {
        NetworkState.getInstance().update(BoosterApplication.getInstance());
        NetworkState.getInstance().setNetworkType(NetUtil.getNetworkType(BoosterApplication.getInstance()));
            // The first call still refreshes NetworkState above, but returns before the
            // notification, service and listener work.
            if(eventCount==0){
                eventCount++;
                return;
            }

        String processName = AppUtil.getCurrentProcessName();
        if (processName.contains("bg")) {
            if (NetworkState.getInstance().getNetworkType() == 0) {
                // Notifies only for type 0 and when AppSettings allows it for this SSID, then
                // records the SSID so later calls can be refused.
                if (AppSettings.getInstance().shouldNotify(NetworkState.getInstance().getSsid())) {
                    NotificationUtil.showWifiNotification();
                    AppSettings.getInstance().markNotified(NetworkState.getInstance().getSsid());
                }
            }

            // 检查网络连接状态是否发生变化
            boolean nowConnected = NetworkState.getInstance().getNetworkType() != 99;
            if (wasConnected != nowConnected) {
                SpeedUtil.startRefreshService();
                wasConnected = nowConnected;
            }
        }

        if (listener != null) {
            listener.onIndexChanged(index);
        }
    }
}
