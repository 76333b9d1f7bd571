package com.zennora.boost.speedtest.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zennora.boost.speedtest.BoosterApplication;
import com.wifimaster.R;

import java.util.Random;

/**
 * Network helpers. Speeds are in bytes per second; as on the gauge (SpeedTestView), kbps is
 * speed * 8 / 1024 and Mbps is kbps / 1000.
 */
public class NetworkUtils {

    private static final Random random = new Random();

    /**
     * Gauge section ends in kbps and the percent reached at each of them.
     */
    private static final float[] SPEED_STEPS = {0, 512, 1024, 5120, 20480, 51200, 102400};
    private static final int[] PERCENT_STEPS = {0, 20, 40, 60, 80, 90, 99};

    /**
     * The SSID of the Wi-Fi network joined, without quotes; "" when there is none.
     */
    public static String getSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Shows the SSID on Wi-Fi, else the kind of mobile network, or no connection.
     */
    public static void showNetworkType(TextView textView) {
        switch (NetworkState.getInstance().getNetworkType()) {
            case 0:
                textView.setText(NetworkState.getInstance().getSsid());
                break;
            case 1:
                textView.setText(R.string.mobile_data);
                break;
            case 2:
                textView.setText(R.string.net_type_2G);
                break;
            case 3:
                textView.setText(R.string.net_type_3G);
                break;
            case 4:
                textView.setText(R.string.net_type_4G);
                break;
            default:
                textView.setText(R.string.net_type_no_connection);
                break;
        }
    }

    /**
     * 0 below 1 Mbps (40%), 1 below 20 Mbps (80%), 2 from there.
     */
    public static int getSpeedLevel(double speed) {
        int percent = getSpeedPercent(speed);
        if (percent < 40) {
            return 0;
        } else if (percent < 80) {
            return 1;
        }
        return 2;
    }

    /**
     * Where the speed stands on the gauge's sections, 0 to 99, linear within each section.
     */
    public static int getSpeedPercent(double speed) {
        double kbps = speed * 8 / 1024;
        if (kbps <= 0) {
            return 0;
        }
        for (int i = 1; i < SPEED_STEPS.length; i++) {
            if (kbps <= SPEED_STEPS[i]) {
                double part = (kbps - SPEED_STEPS[i - 1]) / (SPEED_STEPS[i] - SPEED_STEPS[i - 1]);
                return (int) (PERCENT_STEPS[i - 1] + part * (PERCENT_STEPS[i] - PERCENT_STEPS[i - 1]));
            }
        }
        return PERCENT_STEPS[PERCENT_STEPS.length - 1];
    }

    /**
     * KB/s below 1000 KB/s, MB/s from there; formatHeadThree gives the number in that unit.
     */
    public static String getSpeedUnit(double speed) {
        if (speed / 1024 < 1000) {
            return BoosterApplication.getInstance().getString(R.string.wifi_speed_kb);
        }
        return BoosterApplication.getInstance().getString(R.string.wifi_speed_mb);
    }

    /**
     * The speed in the unit of getSpeedUnit, to three figures: 2.46, 24.6, 246.
     */
    public static String formatHeadThree(double speed) {
        double value = speed / 1024;
        if (value >= 1000) {
            value = value / 1024;
        }
        if (value < 10) {
            return String.format("%.2f", value);
        } else if (value < 100) {
            return String.format("%.1f", value);
        }
        return String.valueOf(Math.round(value));
    }

    public static String formatSpeedMbps(double speed) {
        return String.format("%.2f", speed * 8 / 1024 / 1000);
    }

    public static String formatSpeedKbps(double speed) {
        return String.format("%.2f", speed * 8 / 1024);
    }

    /**
     * A whole number from min to max, both included.
     */
    public static int randomInRange(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * A hidden network has no name in the scan results, or one of NUL characters only.
     */
    public static boolean isHiddenSsid(String ssid) {
        return ssid == null || ssid.replace("\u0000", "").isEmpty();
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The mobile signal level (0 to 4) as a percent; 0 when the telephony service has none.
     */
    public static int getMobileSignalLevel() {
        TelephonyManager tm = (TelephonyManager) BoosterApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength signalStrength = tm == null ? null : tm.getSignalStrength();
        if (signalStrength == null) {
            return 0;
        }
        return signalStrength.getLevel() * 100 / 4;
    }

    /**
     * The Wi-Fi signal from the RSSI of the network joined, as a percent.
     */
    public static int getSignalStrength() {
        WifiManager wifiManager = (WifiManager) BoosterApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return 0;
        }
        return WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 101);
    }
}
