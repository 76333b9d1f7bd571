/*
 * Models one Wi-Fi network built from an Android scan result, caching its SSID, a security code
 * and a three-step signal level. setConfiguration binds a saved configuration and supplies a
 * network id if the scan gave none. updateConnection keeps connection details only while this
 * network is the connected one. isUsable combines the id, security and selection flags.
 */
package com.zennora.boost.speedtest.model.wifilist;

import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiNetwork {
    String ssid;
    private WifiConfiguration configuration;
    private int security;
    public int networkId;
    private int rssi;
    private NetworkInfo.DetailedState detailedState;
    private WifiInfo wifiInfo;
    public int titleId;
    private boolean selected;

    public String password = "";
    public String capabilities = "";
    public SpeedSample sample = null;
    
    public boolean wrongPassword = false;

    /**
     * Password-only instance: ssid is empty and networkId keeps Java's default 0, which is not
     * INVALID_NETWORK_ID, so hasNetworkId() returns true.
     */
    public WifiNetwork(String str) {
        password = str;
        ssid = "";
    }

    public WifiNetwork(android.net.wifi.ScanResult scanResult) {
        ssid = scanResult.SSID;
        security = parseSecurity(scanResult);
        networkId = WifiConfiguration.INVALID_NETWORK_ID;
        // With 3 levels, calculateSignalLevel maps the dBm reading to 0, 1 or 2.
        rssi = WifiManager.calculateSignalLevel(scanResult.level, 3);
    }

    public WifiConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(WifiConfiguration configuration) {
        this.configuration = configuration;
        // Only a network without an id adopts the configuration's id; one built from a scan starts
        // at INVALID_NETWORK_ID, so its first configuration sets the id.
        if (networkId == WifiConfiguration.INVALID_NETWORK_ID) {
            networkId = configuration.networkId;
        }
    }

    public int getRssi() {
        return rssi;
    }

    private int parseSecurity(android.net.wifi.ScanResult scanResult) {
        // The checks run in order, so capabilities that name both PSK and EAP give 2; the codes
        // are 0 open, 1 WEP, 2 PSK and 3 EAP.
        return scanResult.capabilities.contains("WEP") ? 1 :
                scanResult.capabilities.contains("PSK") ? 2 :
                        scanResult.capabilities.contains("EAP") ? 3 : 0;
    }

    public void updateConnection(WifiInfo info, NetworkInfo.DetailedState state) {
        if (info == null || networkId == WifiConfiguration.INVALID_NETWORK_ID || networkId != info.getNetworkId()) {
            if (wifiInfo != null) {
                wifiInfo = null;
                detailedState = null;
            }
            return;
        }
        rssi = WifiManager.calculateSignalLevel(info.getRssi(), 3);
        wifiInfo = info;
        detailedState = state;
    }

    public static String quote(String str) {
        return "\"" + str + "\"";
    }

    public String getSsid() {
        return ssid;
    }

    public int getSecurity() {
        return security;
    }

    public boolean isUsable() {
        return hasNetworkId() && security != 0 && isSelected();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        // An open network (security 0) is never marked selected, whatever value is passed.
        this.selected = !isOpen() && selected;
    }

    public boolean isOpen() {
        return security == 0;
    }

    public boolean hasNetworkId() {
        return networkId != WifiConfiguration.INVALID_NETWORK_ID;
    }
}
