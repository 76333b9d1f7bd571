/*
 * Drives the main screen's home page under Robolectric. It sets the active network, the Wi-Fi SSID
 * and the system traffic counters before the activity starts, then advances the main looper's
 * clock so the page samples the counters. Each case calls startOn first, because it builds a fresh
 * MainActivity and sets home, the root view that text and background read. Rates are checked after
 * one-second steps, and the buttons are checked by the intents the activity records as started.
 */
package com.zennora.boost.speedtest.ui.home;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.ui.activity.BoosterScanActivity;
import com.zennora.boost.speedtest.ui.activity.MainActivity;
import com.zennora.boost.speedtest.ui.activity.WBSpeedTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private View home;

    /**
     * Advances the main looper's clock by ms and runs every task due within that span, such as the
     * page's once-a-second refresh.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the main screen on the given network (null type: no connection), counters at 1000/500. */
    private void startOn(Integer type, int subtype) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The SSID is set whatever the type, so only the Wi-Fi case is expected to show it as the
        // label.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type leaves no active network, which the page treats as offline.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
        // The counters are set before the activity is built, so they are the baseline for the
        // first one-second sample.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work posted during setup run, so the fragment's view exists before it is read.
        idle(100);
        // The first fragment is taken as the home page.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        home = page.getView();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String background(int id) {
        // Compares backgrounds by the resource entry name the drawable was created from, such as
        // wifi_on_left.
        return app.getResources().getResourceEntryName(shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId());
    }

    /** Home page: the rates of the last second, refreshed each second; its two buttons open their screens. */
    @Test
    public void homePageShowsRatesAndOpensItsScreens() {
        startOn(ConnectivityManager.TYPE_WIFI, 0);
        // Over the next second the counters grow by 2048 received bytes and 1024 sent bytes.
        ShadowTrafficStats.setTotalRxBytes(3048);
        ShadowTrafficStats.setTotalTxBytes(1524);
        idle(1000);
        // 1024 B in one second reads as 1.02 kB/s and 2048 B reads as 2.05 kB/s, so a kilobyte
        // here is 1000 bytes, rounded to two decimals.
        assertEquals("1.02 kB/s", text(R.id.connection_data_upload));
        assertEquals("2.05 kB/s", text(R.id.connection_data_download));
        // A second with no change in the counters must read 0 B/s, so each rate is the difference
        // from the previous sample, not a running total.
        idle(1000);
        assertEquals("0 B/s", text(R.id.connection_data_download));

        home.findViewById(R.id.speed_test).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the click
        // just before it.
        assertEquals(WBSpeedTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.wifi_booster).performClick();
        assertEquals(BoosterScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Network type: label, pictures, and what "speed test" does; offline shows no rates and stays. */
    @Test
    public void networkTypeBranches() {
        startOn(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("HomeNet", text(R.id.single_type));
        assertEquals("wifi_on_left", background(R.id.main_pic_left));
        assertEquals("wifi_on_pic", background(R.id.main_pic_right));

        // Each startOn builds a new activity and resets the counters, so the three cases share no
        // page state.
        startOn(ConnectivityManager.TYPE_MOBILE, 0);
        assertEquals(activity.getString(R.string.mobile_data), text(R.id.single_type));
        assertEquals("data_on_left", background(R.id.main_pic_left));
        assertEquals("data_on_pic", background(R.id.main_pic_right));

        startOn(null, 0);
        assertEquals(activity.getString(R.string.net_type_no_connection), text(R.id.single_type));
        assertEquals("off_line_left", background(R.id.main_pic_left));
        assertEquals("off_line_pic", background(R.id.main_pic_right));
        // The counter grows while offline, yet the page must show its no-data text rather than a
        // rate.
        ShadowTrafficStats.setTotalRxBytes(3048);
        idle(1000);
        assertEquals(activity.getString(R.string.wifi_no_data), text(R.id.connection_data_download));
        home.findViewById(R.id.speed_test).performClick();
        // Offline, the speed-test button only shows a toast and starts no activity.
        assertEquals(activity.getString(R.string.wifi_speedtest_connect_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
