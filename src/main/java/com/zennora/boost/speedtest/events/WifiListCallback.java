/*
 * Supplies the WifiManager the presenter hands to its scanner, and receives each refreshed network
 * list.
 */
package com.zennora.boost.speedtest.events;

import android.net.wifi.WifiManager;

import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;

import java.util.List;

public interface WifiListCallback {
    WifiManager getWifiManager();

    void onWifiListChanged(List<WifiNetwork> list);
}
