/*
 * Sits between a WifiListCallback and a WifiMainView scanner, built here as LocationUtils, and
 * forwards each Wi-Fi command to that scanner. The scanner reports lists back through
 * onWifiListLoaded, which copies them into one cached list under a lock and passes that list to
 * the callback. Call initialize before scanning and destroy when done. After detach the callback
 * is null, so later lists are still cached but no longer delivered.
 */
package com.zennora.boost.speedtest.events;

import android.content.Context;

import com.zennora.boost.speedtest.model.wifilist.WifiNetwork;
import com.zennora.boost.speedtest.callback.WifiMainView;

import java.util.ArrayList;
import java.util.List;

public class WifiListPresenter implements WifiMainView.WifiListListener {
    private List<WifiNetwork> cachedList;
    private WifiListCallback callback;
    private WifiMainView scanner;
    private Object lock;

    public WifiListPresenter(WifiListCallback callback) {
        this.callback = null;
        this.scanner = null;
        this.callback = callback;
        this.lock = new Object();
        // The callback passed in must be non-null, because getWifiManager is called on it at once.
        this.scanner = new LocationUtils(this.callback.getWifiManager(), this);
    }

    @Override
    public void onWifiListLoaded(List<WifiNetwork> list) {
        synchronized (this.lock) {
            // The same list object is kept and reused, so the list the callback received earlier
            // changes its contents on each load.
            if (this.cachedList == null) {
                this.cachedList = new ArrayList<>();
            }
            this.cachedList.clear();
            this.cachedList.addAll(list);
        }
        // The callback is read outside the lock, so a detach on another thread can race with this
        // delivery.
        if (this.callback != null) {
            this.callback.onWifiListChanged(this.cachedList);
        }
    }

    public void setScanCallback(WifiMainView.WifiScanView scanView) {
        this.scanner.setScanView(scanView);
    }

    public void startScan() {
        this.scanner.startScan();
    }

    public void initialize(Context context) {
        this.scanner.bindService(context);
    }

    public void destroy(Context context) {
        this.scanner.unbindService(context);
        this.scanner.stopScan();
    }

    public void connect(String ssid, String password, int type) {
        this.scanner.join(ssid, password, type);
        this.scanner.scheduleJoinTimeout(ssid, password, type);
    }

    public void enableWifi() {
        this.scanner.enableWifi();
    }

    public void disableWifi() {
        this.scanner.disableWifi();
    }

    public void disconnect() {
        this.scanner.disconnect();
    }

    public void detach() {
        this.callback = null;
        this.scanner.release();
    }

    public boolean isWifiEnabled() {
        return this.scanner.isWifiEnabled();
    }
}
