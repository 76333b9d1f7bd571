/*
 * Drives the Wi-Fi list page of the main screen through its views and dialogs. Meanwhile, the test
 * sets Wi-Fi state in Robolectric's WifiManager and ConnectivityManager and sends the system
 * broadcasts the page listens for. setUp saves one network, Office, offers three scan results and
 * makes mobile the active network. Each test then calls open to build MainActivity and switch to
 * the list tab. After every click or broadcast, settle runs the queued work of the worker thread
 * and the main thread, so rows, row, menu and icons read the list as a user would see it, matching
 * rows by SSID text among the RecyclerView's laid-out children.
 */
package com.zennora.boost.speedtest.ui.home;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.ui.activity.MainActivity;
import com.zennora.boost.speedtest.utils.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi page of the main screen, driven as a user does, with the Wi-Fi state given through
 * Robolectric's WifiManager and ConnectivityManager and the system's broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiListJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Declared after app, so app is already set when this initializer calls getSystemService.
     */
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private MainActivity activity;
    private View page;
    /**
     * The id WifiManager gave Office when setUp saved it. Tests compare joins and connection info
     * against it.
     */
    private int officeId;

    @Before
    public void setUp() {
        // Without coarse location the list stays hidden, so setUp grants it and only the
        // permission test takes it back.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiConfiguration office = new WifiConfiguration();
        // WifiConfiguration holds SSIDs wrapped in double quotes, which is also how the
        // configurations the page creates are checked below.
        office.SSID = "\"Office\"";
        officeId = wifi.addNetwork(office);
        // Cafe is open, with only [ESS], while Home and Office are WPA2-secured and Office is also
        // saved. Together they give an open row, a secured row and a saved row.
        shadowOf(wifi).setScanResults(Arrays.asList(scan("Cafe", "[ESS]"),
                scan("Home", "[WPA2-PSK-CCMP][ESS]"), scan("Office", "[WPA2-PSK-CCMP][ESS]")));
        // Mobile is active, so no Wi-Fi network is current until a test sets one.
        active(ConnectivityManager.TYPE_MOBILE, "MOBILE", null);
    }

    @Test
    public void turnWifiOnAndJoinASecuredNetwork() {
        wifi.setWifiEnabled(false);
        open();
        // With Wi-Fi off, the page shows its off view in place of the list.
        assertTrue(page.findViewById(R.id.wifi_disable).isShown());
        page.findViewById(R.id.wifi_enable).performClick();
        settle();
        assertTrue(wifi.isWifiEnabled());
        // Sends the state change the system would broadcast once Wi-Fi is on, after which the list
        // shows the scan results.
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertEquals(Arrays.asList("Available Wi-Fi", "Cafe", "Home", "Office"), rows());

        row("Home").performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View connect = dialog.findViewById(R.id.connect);
        assertTrue(dialog.findViewById(R.id.pass).isShown());
        ((TextView) dialog.findViewById(R.id.pass)).setText("  secret1  ");
        assertFalse(connect.isEnabled());
        ((TextView) dialog.findViewById(R.id.pass)).setText("secret12");
        connect.performClick();
        settle();
        // The join saves a new configuration and enables it, so its id is taken from the last
        // enabled network.
        int homeId = shadowOf(wifi).getLastEnabledNetwork().first;
        assertEquals("\"Home\"", shadowOf(wifi).getWifiConfiguration(homeId).SSID);
        // Both the SSID and the key are stored wrapped in quotes.
        assertEquals("\"secret12\"", shadowOf(wifi).getWifiConfiguration(homeId).preSharedKey);

        // Associating, together with a connecting broadcast, must mark the Home row as in
        // progress.
        connection("Home", homeId, SupplicantState.ASSOCIATING);
        broadcast(networkState(NetworkInfo.DetailedState.CONNECTING));
        assertTrue(row("Home").findViewById(R.id.progress).isShown());
        connection("Home", homeId, SupplicantState.COMPLETED);
        // The active network becomes Wi-Fi with the quoted SSID as extra info, and the broadcast
        // carries that same info.
        broadcast(networkState(active(ConnectivityManager.TYPE_WIFI, "WIFI", "\"Home\"")));
        // Once connected, Home moves under a Current Wi-Fi header, followed by a row with no text
        // before the Available Wi-Fi header.
        assertEquals(Arrays.asList("Current Wi-Fi", "Home", "", "Available Wi-Fi", "Cafe", "Office"), rows());
        assertTrue(row("Home").findViewById(R.id.iv_status).isShown());
    }

    @Test
    public void wifiTurnedOffBySystemShowsTheWifiOffViewAndItsButtonBringsTheListBack() {
        connection("Office", officeId, SupplicantState.COMPLETED);
        active(ConnectivityManager.TYPE_WIFI, "WIFI", "\"Office\"");
        open();
        SwitchCompat toggle = activity.findViewById(R.id.main_wifi_switch);
        assertTrue(toggle.isChecked());
        // Wi-Fi is turned off outside the page, and the page learns of it from the two state
        // broadcasts that follow.
        wifi.setWifiEnabled(false);
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLING));
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        assertTrue(page.findViewById(R.id.wifi_disable).isShown());
        // The activity's switch must follow the system state as well as the page's view.
        assertFalse(toggle.isChecked());
        page.findViewById(R.id.wifi_enable).performClick();
        settle();
        assertTrue(wifi.isWifiEnabled() && toggle.isChecked());
        broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // Office, still the connection info, returns to the top once Wi-Fi is back.
        assertEquals(Arrays.asList("Current Wi-Fi", "Office", "", "Available Wi-Fi", "Cafe", "Home"), rows());
    }

    @Test
    public void withoutLocationPermissionTheRequestComesFirst() {
        // Taken back so the page opens behind its permission prompt.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        assertFalse(page.findViewById(R.id.wifi_data_layout).isShown());
        page.findViewById(R.id.permission).performClick();
        assertEquals(103, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric records the request but does not answer it, so the test delivers the granted
        // result itself.
        activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertFalse(page.findViewById(R.id.permission).isShown());
        assertEquals(Arrays.asList("Available Wi-Fi", "Cafe", "Home", "Office"), rows());
    }

    @Test
    public void openHiddenLastAndSavedNetworksJoinAtOnce() {
        // An empty SSID stands for a hidden network. It is added before open, so it is listed from
        // the start.
        rescan("");
        open();
        row("Cafe").performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An open network's dialog shows the free-connect button instead of a password field.
        assertFalse(dialog.findViewById(R.id.pass).isShown());
        assertTrue(dialog.findViewById(R.id.freeConnect).isShown());
        dialog.findViewById(R.id.freeConnect).performClick();
        settle();
        int cafeId = shadowOf(wifi).getLastEnabledNetwork().first;
        // The new configuration must allow no key management, which is what an open network uses.
        assertTrue(shadowOf(wifi).getWifiConfiguration(cafeId).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        row("Office").performClick();
        settle();
        // Office is already saved, so tapping it enables its existing id with no dialog.
        assertEquals(officeId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        row("Cafe").performClick();
        settle();
        // The first join saved Cafe, so the second tap reuses cafeId.
        assertEquals(cafeId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        // row takes the first row whose text matches. With no current network there is no blank
        // row after it, so the first empty text is the hidden network.
        row("").performClick();
        settle();
        // The hidden network is saved with an empty quoted SSID.
        assertEquals("\"\"", shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first).SSID);
        // The free-connect dialog from the start must have closed after its join.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedJoinAndWrongPasswordAreReported() {
        // From here the shadow's addNetwork fails, so joining unsaved Cafe cannot add a
        // configuration.
        shadowOf(wifi).setAddNetworkFailure();
        open();
        row("Cafe").performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.freeConnect).performClick();
        settle();
        assertEquals("Could not connect to the Wi-Fi network.", ShadowToast.getTextOfLatestToast());

        // Office is already saved, so its join needs no addNetwork and goes ahead.
        row("Office").performClick();
        settle();
        connection("Office", officeId, SupplicantState.FOUR_WAY_HANDSHAKE);
        broadcast(networkState(NetworkInfo.DetailedState.AUTHENTICATING));
        // A supplicant authentication error during the handshake is reported as a wrong password,
        // naming the SSID in a toast and on the row.
        broadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING));
        assertEquals("Office password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertEquals("Wrong password", ((TextView) row("Office").findViewById(R.id.tv_saved_status)).getText().toString());
        // The row's progress indicator stops once the failure is reported.
        assertFalse(row("Office").findViewById(R.id.progress).isShown());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void tappingTheCurrentNetworkOrCancellingTheDialogKeepsTheListUpdating() {
        connection("Office", officeId, SupplicantState.COMPLETED);
        active(ConnectivityManager.TYPE_WIFI, "WIFI", "\"Office\"");
        open();
        row("Office").performClick();
        settle();
        // Tapping the network already connected opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        rescan("Lab");
        // A scan that arrives after the tap must still update the list.
        assertTrue(rows().contains("Lab"));
        row("Home").performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        settle();
        // The same must hold after a dialog is dismissed with cancel.
        rescan("Garden");
        assertTrue(rows().contains("Garden"));
    }

    @Test
    public void uncheckingAFreeNetworkKeepsLongerNamesInTheFreeList() {
        // CafeBar begins with Cafe, which the check at the end depends on.
        rescan("CafeBar");
        open();
        row("CafeBar").performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the free dialog's checkbox toggles the network's place in the stored free list.
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.findViewById(R.id.freeCancel).performClick();
        settle();
        row("Cafe").performClick();
        settle();
        dialog.findViewById(R.id.checkbox).performClick();
        // Each entry in the stored string is led by two quote marks, here Cafe and then CafeBar.
        assertEquals("\"\"Cafe\"\"CafeBar", AppSettings.getInstance().getAllFreeWifi());
        dialog.findViewById(R.id.checkbox).performClick();
        // Unchecking Cafe must remove only its own entry and leave CafeBar, whose name contains
        // Cafe, whole.
        assertEquals("\"\"CafeBar", AppSettings.getInstance().getAllFreeWifi());
    }

    @Test
    public void longPressOffersConnectOrForget() {
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        // With Home saved too, Cafe, Home and Office are unsaved, saved and current.
        wifi.addNetwork(home);
        connection("Office", officeId, SupplicantState.COMPLETED);
        active(ConnectivityManager.TYPE_WIFI, "WIFI", "\"Office\"");
        open();
        // An unsaved network can only be joined, a saved one can be joined or forgotten, and the
        // current one can only be forgotten.
        assertEquals(Arrays.asList("connect"), menu("Cafe"));
        assertEquals(Arrays.asList("connect", "forget"), menu("Home"));
        assertEquals(Arrays.asList("forget"), menu("Office"));
        // The latest dialog is Office's, and forgetting opens the system Wi-Fi settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.forgot_it).performClick();
        settle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void iconsShowOpenSavedOrSecuredByLevel() {
        connection("Office", officeId, SupplicantState.COMPLETED);
        // Sets the level Robolectric's WifiManager computes for any signal, so all three rows
        // share it.
        ShadowWifiManager.setSignalLevelInPercent(0f);
        open();
        // The icons differ by kind: connected for Office, free for open Cafe and password for
        // secured Home.
        assertEquals(Arrays.asList(R.drawable.ic_wifi_connected_level0, R.drawable.ic_wifi_free_level0,
                R.drawable.ic_wifi_password_level0), icons("Office", "Cafe", "Home"));
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        // A new scan broadcast makes the page redraw the icons at the new level.
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertEquals(Arrays.asList(R.drawable.ic_wifi_connected_level1, R.drawable.ic_wifi_free_level1,
                R.drawable.ic_wifi_password_level1), icons("Office", "Cafe", "Home"));
    }

    @After
    public void tearDown() {
        // The level is set through a static method, so it is put back to full after each test.
        ShadowWifiManager.setSignalLevelInPercent(1f);
    }

    private void rescan(String ssid) {
        // Copies the current results so earlier additions stay, then appends one open network and
        // announces the scan.
        List<ScanResult> results = new ArrayList<>(wifi.getScanResults());
        results.add(scan(ssid, "[ESS]"));
        shadowOf(wifi).setScanResults(results);
        broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Reads the resource id each row's level image was created from, in the SSID order given.
     */
    private List<Integer> icons(String... ssids) {
        List<Integer> icons = new ArrayList<>();
        for (String ssid : ssids) {
            ImageView level = row(ssid).findViewById(R.id.iv_level);
            icons.add(shadowOf(level.getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    /**
     * Long-presses the row and reports which of the connect and forget actions the latest dialog
     * shows, in that order.
     */
    private List<String> menu(String ssid) {
        row(ssid).performLongClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> actions = new ArrayList<>();
        if (dialog.findViewById(R.id.connect_it).isShown()) {
            actions.add("connect");
        }
        if (dialog.findViewById(R.id.forgot_it).isShown()) {
            actions.add("forget");
        }
        return actions;
    }

    /**
     * Builds a fresh activity on each call and switches to the dashboard tab. If no
     * WifiListFragment is found, page keeps its old value.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.navigation_dashboard).performClick();
        settle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WifiListFragment) {
                page = fragment.getView();
            }
        }
    }

    /**
     * Lets the scanner's worker thread and then the main thread finish what is queued. A join
     * through Robolectric's WifiManager makes a Wi-Fi network active without the type name that
     * the system gives it: it is added here.
     */
    private void settle() {
        // Three rounds let work pass back and forth between the worker threads and the main
        // thread, with each side's reply running in the next round.
        for (int round = 0; round < 3; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only worker loopers whose threads are still alive are idled, and the main looper
                // is advanced by time below.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // Advancing 20 ms also runs tasks posted with short delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        NetworkInfo active = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Applies only when a join left the active network without a type name, so networks set
        // through active keep theirs.
        if (active != null && active.getTypeName() == null) {
            ReflectionHelpers.setField(active, "mTypeName", "WIFI");
        }
    }

    private void broadcast(Intent intent) {
        // Each broadcast is followed by settle, so receivers and the work they queue have run
        // before the next check.
        app.sendBroadcast(intent);
        settle();
    }

    private List<String> rows() {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_ssid);
            TextView head = list.getChildAt(i).findViewById(R.id.text);
            // A row with neither an SSID nor header text counts as an empty string, such as the
            // blank row after the current network. This keeps each index equal to the child's
            // position.
            rows.add(title != null ? title.getText().toString() : head != null ? head.getText().toString() : "");
        }
        return rows;
    }

    private View row(String ssid) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // An index into rows is the child position, so this returns the first laid-out row with
        // that text.
        return list.getChildAt(rows().indexOf(ssid));
    }

    private static ScanResult scan(String ssid, String capabilities) {
        // The BSSID ends in the SSID's length, so Cafe gets 02:00:00:00:00:04. Every result shares
        // -50 dBm and 2412 MHz.
        return ShadowScanResult.newInstance(ssid, "02:00:00:00:00:0" + ssid.length(), capabilities, -50, 2412);
    }

    /**
     * Sets what WifiManager reports as the current connection, without sending any broadcast.
     */
    private void connection(String ssid, int networkId, SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSupplicantState(state);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The active network as the system reports it: a connected network with its type name. */
    private NetworkInfo active(int type, String typeName, String extra) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so it is written into the field directly.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        // For Wi-Fi the extra info is the quoted SSID, and for mobile it is null.
        shadowOf(info).setExtraInfo(extra);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // Returned so a test can broadcast the same info it made active.
        return info;
    }

    private static Intent networkState(NetworkInfo.DetailedState state) {
        // A Wi-Fi network in the given detailed state, with CONNECTING as the coarse state for
        // every call.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTING);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        return networkState(info);
    }

    private static Intent networkState(NetworkInfo info) {
        // Wraps the info in the network-state-changed broadcast that the page receives.
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }
}
