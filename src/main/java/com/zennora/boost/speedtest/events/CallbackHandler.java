/*
 * Turns messages posted to a given Looper into calls on the controller's listener or callback, so
 * those calls run on that Looper's thread. The four WifiManager state values map to loading,
 * enabled and disabled callbacks, and codes 1000 to 1007 each map to one other callback. Each
 * branch reads the controller's fields when the message is handled and does nothing when its
 * target is null. Codes not listed are ignored.
 */
package com.zennora.boost.speedtest.events;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.utils.NetworkUtils;

class CallbackHandler extends Handler {
    final LocationUtils controller;

    CallbackHandler(LocationUtils controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message message) {
        // The two transitional states, disabling and enabling, both show the same loading
        // indicator.
        switch(message.what) {
            case WifiManager.WIFI_STATE_DISABLING:
                if(this.controller.listener != null) {
                    this.controller.listener.showLoading();
                }
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                if(this.controller.listener != null) {
                    this.controller.listener.onWifiDisabled();
                }
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                if(this.controller.listener != null) {
                    this.controller.listener.showLoading();
                }
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                if(this.controller.listener != null) {
                    this.controller.listener.onWifiEnabled();
                }
                break;
            case 1000:
                Logger.logWifiVerbose("receive result " + this.controller.callback);
                // Passes whatever controller.result holds when the message is handled, not when it
                // was sent.
                if(this.controller.callback != null) {
                    this.controller.callback.onWifiListLoaded(this.controller.result);
                }
                break;
            case 1001:
                if(this.controller.listener != null) {
                    // Sends controller.refusedSsid as it stands when the message is handled.
                    this.controller.listener.onWifiWrongPass(this.controller.refusedSsid);
                }
                break;
            case 1002:
                if(this.controller.listener != null) {
                    this.controller.listener.onWifiConnectedFailed();
                }
                break;
            case 1003:
                if(this.controller.listener != null) {
                    // Prefers the SSID the device reports now. A non-empty value also clears the
                    // stored one, so a later empty reading passes an empty string unless the
                    // stored value has been set again. If both are null, null is passed.
                    String ssid = NetworkUtils.getSsid(BoosterApplication.getInstance());
                    if(ssid != null && ssid.length() > 0) {
                        this.controller.ssid = "";
                    } else {
                        // fall back to the last stored SSID
                        ssid = this.controller.ssid;
                    }

                    this.controller.listener.onWifiConnecting(ssid);
                }
                break;
            case 1004:
                Logger.logWifiVerbose("handler receive connected");
                if(this.controller.listener != null) {
                    this.controller.listener.onWifiConnectedSuccess();
                }
                break;
            case 1005:
                if(this.controller.listener != null) {
                    this.controller.listener.onWifiDisconnected();
                }
                break;
            case 1006:
                if(this.controller.listener != null) {
                    this.controller.listener.onScanRefused();
                }
                break;
            case 1007:
                if(this.controller.listener != null) {
                    this.controller.listener.onLocationOff();
                }
        }

    }
}
