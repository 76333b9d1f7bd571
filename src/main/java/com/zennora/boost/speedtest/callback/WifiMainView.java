package com.zennora.boost.speedtest.callback;

import android.content.Context;

import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;

import java.util.List;

/**
 * Contract for the Wi-Fi scanner: joining, receiver binding, scanning, Wi-Fi on and off,
 * disconnecting and release.
 */
public interface WifiMainView {

    void join(String ssid, String password, int type);

    void scheduleJoinTimeout(String ssid, String password, int type);

    void setScanView(WifiScanView scanView);

    void bindService(Context context);

    void startScan();

    void stopScan();

    boolean isWifiEnabled();

    void enableWifi();

    void disableWifi();

    void unbindService(Context context);

    void disconnect();

    void release();

    /**
     * View side of a scan. Each method tells the screen of one Wi-Fi event.
     */
    interface WifiScanView {

        void onWifiConnecting(String ssid);

        void showLoading();

        void hideLoading();

        void onWifiConnectedSuccess();

        void onWifiConnectedFailed();

        void onLocationOff();

        void onWifiDisconnected();

        void onScanRefused();

        void onWifiEnabled();

        void onWifiDisabled();

        void onWifiWrongPass(String ssid);
    }

    /**
     * Delivers the scanned networks once they are loaded.
     */
    interface WifiListListener {
        void onWifiListLoaded(List<WifiNetwork> wifiList);
    }

}
