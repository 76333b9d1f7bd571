/*
 * Maps the active connection to a numeric code: 99 for none, 0 for Wi-Fi, and for any other
 * connection a generation code chosen from the network subtype.
 */
package com.zennora.boost.speedtest.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {

    /**
     * 0 Wi-Fi, 2/3/4 for a 2G/3G/4G mobile network, 1 for any other mobile network and 99 when
     * nothing is connected.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 99;
        }
        // Tested before the switch, so a Wi-Fi subtype is never read.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        // Any connected non-Wi-Fi type reaches here, not only mobile, and is classed by subtype
        // alone.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN counts as 4 along with LTE.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            // Subtypes not listed, such as NETWORK_TYPE_NR or NETWORK_TYPE_UNKNOWN, give 1.
            default:
                return 1;
        }
    }
}
