package com.zennora.boost.speedtest.callback;

import android.content.Context;

import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;

import java.util.List;

/**
 * Contract for the Wi-Fi screen: connection tip, service binding, scanning, list refresh and
 * lifecycle hooks.
 */
public interface WifiMainView {

    void showConnectionTip(String ssid, String password, int type);

    void hideConnectionTip(String ssid, String password, int type);

    void setScanView(WifiScanView scanView);

    void bindService(Context context);

    void startScan();

    void stopScan();

    boolean isConnecting();

    void onResume();

    void onPause();

    void unbindService(Context context);

    void refreshList();

    void hideFloatWindow();

    /**
     * View side of a scan. Each method switches the screen to one display state.
     */
    interface WifiScanView {

        void showTitle(String ssid);

        void showLoading();

        void hideLoading();

        void showEmptyState();

        void showNoNetwork();

        void showPermissionDenied();

        void showWifiList();

        void showRetry();

        void showConnected();

        void showDisconnected();

        void showStatus(String ssid);
    }

    /**
     * Delivers the scanned networks once they are loaded.
     */
    interface WifiListListener {
        void onWifiListLoaded(List<WifiNetwork> wifiList);
    }

}
