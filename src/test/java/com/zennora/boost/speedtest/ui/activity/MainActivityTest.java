/*
 * Robolectric tests drive MainActivity through its launch intent and extras, then check the
 * three-page pager, the bottom navigation, the Wi-Fi switch, the network labels and the star score
 * dialog. Every test builds its activity with start, which runs the full lifecycle and then
 * advances the main looper so work posted during startup has run. Network state is set on the
 * shadow ConnectivityManager before a connectivity broadcast is sent. Wi-Fi state is set on the
 * shared WifiManager shadow and read back after the activity acts.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.ui.view.StarScoreDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new instance per test, so these fields are looked up again for each test;
     * state set on wifi is read back after the activity has used the switch.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

    /**
     * The main looper is advanced by ms of fake time, and only tasks due within that span run;
     * anything posted for later stays queued.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The active network through Robolectric's shadow; null type: no connection. */
    private void network(Integer type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null type clears the active network; otherwise a CONNECTED, available NetworkInfo is
        // installed, for example TYPE_MOBILE with subtype NETWORK_TYPE_LTE.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private MainActivity start(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the short idle.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    /** Issue 2: the launcher starts to the main screen; a swipe and the tabs move the pages. */
    @Test
    public void startsToMainScreen() {
        // The intent comes from the manifest's launcher entry, so the next assertion checks that
        // MainActivity is the launch target.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity a = start(launch);
        assertEquals(a.getString(R.string.app_name), ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, a.viewPager.getAdapter().getCount());
        assertTrue(a.speedFragment.getView().findViewById(R.id.speed_test).isShown());
        assertTrue(a.signalFragment.getView() != null && a.wifiListFragment.getView() != null);
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        assertEquals(3, nav.getMenu().size());
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());

        // A fake drag of -200 pixels moves toward the next page, and idle(1000) lets the settle
        // scroll end on page 1, which must select navigation_datamgr.
        a.viewPager.beginFakeDrag();
        a.viewPager.fakeDragBy(-200);
        a.viewPager.endFakeDrag();
        idle(1000);
        assertEquals(1, a.viewPager.getCurrentItem());
        assertEquals(R.id.navigation_datamgr, nav.getSelectedItemId());

        // The dashboard tab maps to page 2, the Wi-Fi page that owns the switch.
        a.findViewById(R.id.navigation_dashboard).performClick();
        idle(100);
        assertEquals(2, a.viewPager.getCurrentItem());
        View wifiSwitch = a.findViewById(R.id.main_wifi_switch);
        assertTrue(wifiSwitch.isShown());
        // without the location permission the Wi-Fi page disables the switch
        assertFalse(wifiSwitch.isEnabled());
    }

    /** Pages 0 home, 1 data manager, 2 Wi-Fi, whichever way they are chosen; the switch only on 2. */
    @Test
    public void tabsAndPagesMapBothWays() {
        // With this extra set to 1, the activity opens on page 2 with the dashboard tab selected.
        MainActivity a = start(new Intent(app, MainActivity.class).putExtra("NO_CONNECTION_TO_WIFI_LIST", 1));
        BottomNavigationView nav = a.findViewById(R.id.navigation);
        View wifiSwitch = a.findViewById(R.id.main_wifi_switch);
        assertEquals(2, a.viewPager.getCurrentItem());
        assertEquals(R.id.navigation_dashboard, nav.getSelectedItemId());
        int[] tabs = {R.id.navigation_home, R.id.navigation_datamgr, R.id.navigation_dashboard};
        // The order 0, 1, 2, 1, 0 checks each tab forward and back; the switch is visible only
        // while page 2 is current.
        for (int page : new int[]{0, 1, 2, 1, 0}) {
            a.findViewById(tabs[page]).performClick();
            idle(100);
            assertEquals(page, a.viewPager.getCurrentItem());
            assertEquals(page == 2, wifiSwitch.getVisibility() == View.VISIBLE);
        }
        // Here the pager is moved directly, and the selected tab must follow it back to the same
        // ids.
        for (int page : new int[]{2, 1, 0}) {
            a.viewPager.setCurrentItem(page);
            idle(100);
            assertEquals(tabs[page], nav.getSelectedItemId());
            assertEquals(page == 2, wifiSwitch.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Granting coarse location leaves the switch enabled, unlike startsToMainScreen; each click
     * flips Wi-Fi and swaps the disabled notice and the list on the Wi-Fi page.
     */
    @Test
    public void wifiSwitchTurnsWifiOffAndOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        wifi.setWifiEnabled(true);
        MainActivity a = start(new Intent(app, MainActivity.class));
        a.findViewById(R.id.navigation_dashboard).performClick();
        idle(100);
        CompoundButton wifiSwitch = a.findViewById(R.id.main_wifi_switch);
        View page = a.wifiListFragment.getView();
        assertTrue(wifiSwitch.isEnabled() && wifiSwitch.isChecked());

        wifiSwitch.performClick();
        idle(100);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.wifi_disable).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recyclerview).getVisibility());

        wifiSwitch.performClick();
        idle(100);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.wifi_disable).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.recyclerview).getVisibility());
    }

    /** A CONNECTIVITY_ACTION broadcast reaches the pages through NetworkStateMonitor and MainHandler. */
    @Test
    public void networkChangeReachesPages() {
        // The SSID on the connection info is what the speed page label shows while the active
        // network is Wi-Fi.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        network(ConnectivityManager.TYPE_WIFI, 0);
        MainActivity a = start(new Intent(app, MainActivity.class));
        TextView label = a.speedFragment.getView().findViewById(R.id.single_type);
        assertEquals("HomeNet", label.getText().toString());

        // An LTE mobile subtype is expected to be shown as "4G".
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // NetworkStateMonitor lets the first event of the process pass unreported
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The label changes only after this second broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals("4G", label.getText().toString());

        // With no active network, the speed label and the signal percent both show the
        // no-connection string.
        network(null, 0);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        String none = a.getString(R.string.net_type_no_connection);
        assertEquals(none, label.getText().toString());
        assertEquals(none, ((TextView) a.signalFragment.getView().findViewById(R.id.tv_signal_percent)).getText().toString());
    }

    /** Score extra: the dialog once; five stars after the intro open the store page. */
    @Test
    public void scoreDialogShowsOnce() {
        // With this extra set to 3, the score dialog shows right at start.
        Intent intent = new Intent(app, MainActivity.class).putExtra("back_main_show_score_dialog", 3);
        start(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Ten seconds let the intro run out before the fifth star is clicked; the next three
        // seconds let the dialog close and the store intent start.
        idle(10000);
        dialog.findViewById(R.id.iv_score5).performClick();
        idle(3000);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());

        // The dialog record is cleared, so a null latest dialog proves the second start with the
        // same intent showed none; the shown-once state outlives the first activity.
        ShadowDialog.reset();
        start(intent);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Cancelling reports 0 with no toast; one star reports 1, closes the dialog, shows the thanks
     * toast and starts no activity.
     */
    @Test
    public void scoreDialogCancelReportsZeroAndOneStarThanks() {
        MainActivity a = start(new Intent(app, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
        List<Integer> scores = new ArrayList<>();
        // scores::add collects each reported score in order, so the final list is [0, 1].
        new StarScoreDialog(a, scores::add).showDialog();
        ShadowDialog.getLatestDialog().cancel();
        idle(100);
        assertEquals(0, ShadowToast.shownToastCount());

        new StarScoreDialog(a, scores::add).showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle(10000);
        dialog.findViewById(R.id.iv_score1).performClick();
        idle(3000);
        assertEquals(Arrays.asList(0, 1), scores);
        assertFalse(dialog.isShowing());
        assertEquals(a.getString(R.string.dialog_score_toast_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
