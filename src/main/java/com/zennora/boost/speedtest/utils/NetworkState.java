package com.zennora.boost.speedtest.utils;

import android.content.Context;

/**
 * The current network: type 0 Wi-Fi, 1 mobile, 2/3/4 for 2G/3G/4G, 99 none; and the SSID of the
 * Wi-Fi network joined.
 */
public class NetworkState {

    private static volatile NetworkState instance;

    private volatile int networkType = 99;
    private volatile String ssid = "";

    private NetworkState() {
    }

    public static NetworkState getInstance() {
        if (instance == null) {
            synchronized (NetworkState.class) {
                if (instance == null) {
                    instance = new NetworkState();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the SSID of the Wi-Fi network joined, "" when there is none.
     */
    public void update(Context context) {
        ssid = NetworkUtils.getSsid(context);
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getSsid() {
        return ssid;
    }
}
