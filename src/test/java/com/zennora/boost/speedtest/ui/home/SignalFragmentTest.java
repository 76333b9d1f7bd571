/*
 * Tests the data-manager page of the main screen and the signal boost it launches. Before each
 * page opens, the test sets the network, Wi-Fi level, cell signal, location state and stored boost
 * time through Robolectric and AppSettings. openPage builds a fresh MainActivity on every call and
 * picks out the SignalFragment's view, so each check reads a page built on the state set just
 * before. The level shown depends on the time since the last boost, which ago sets. Clicking the
 * main button stores the live and the shown values, which the result screen later shows as after
 * and before.
 */
package com.zennora.boost.speedtest.ui.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.ui.activity.MainActivity;
import com.zennora.boost.speedtest.ui.activity.SignalBoostActivity;
import com.zennora.boost.speedtest.ui.activity.SignalBoostResultActivity;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.SpeedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The data-manager page and the signal boost it starts (JOBS.md job 5). */
@RunWith(RobolectricTestRunner.class)
public class SignalFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * ago subtracts up to twenty minutes and one second from the current time, and this advance
     * keeps those times a day past the clock's start.
     */
    @Before
    public void setUp() {
        // the host clock starts near 0; a device has been up a while
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
    }

    /**
     * A negative type clears the active network, which the page shows as no connection.
     */
    private void network(int type, int subtype) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The percent is passed to Robolectric as a fraction, so wifi(75) sets 0.75.
     */
    private void wifi(int percent) {
        network(ConnectivityManager.TYPE_WIFI, 0);
        ShadowWifiManager.setSignalLevelInPercent(percent / 100f); // the host's level of the network joined
    }

    /**
     * Builds a new MainActivity from the intent and switches to the data-manager tab. Idling the
     * main looper lets the fragment change finish before the fragments are searched.
     */
    private View openPage(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.navigation_datamgr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignalFragment) return f.getView();
        }
        // Reached only when no SignalFragment is among the activity's fragments after the tab
        // click.
        throw new AssertionError("no signal page");
    }

    /**
     * A plain launch intent, with none of the extras the result screen adds on its way back.
     */
    private View openPage() {
        return openPage(new Intent(app, MainActivity.class));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void ago(long minutes) {
        // The extra second puts the elapsed time just past the whole minute. For example, ago(5)
        // stores now minus 301000 ms.
        AppSettings.getInstance().setSignalBoostTime(System.currentTimeMillis() - minutes * 60 * 1000 - 1000);
    }

    @Test
    public void boostOnWifiShowsBeforeAfterAndBackPassesScore3() {
        wifi(75);
        View page = openPage();
        assertEquals("67%", text(page, R.id.tv_signal_percent)); // never boosted: 75 - 8

        page.findViewById(R.id.iv_signal_main_button).performClick();
        // The boost screen's intent is read from the application's record of started activities.
        Intent boost = shadowOf(app).getNextStartedActivity();
        assertEquals(SignalBoostActivity.class.getName(), boost.getComponent().getClassName());
        // Built from the recorded intent, so the boost screen receives whatever extras the page
        // put in it.
        SignalBoostActivity steps = Robolectric.buildActivity(SignalBoostActivity.class, boost).setup().get();
        RecyclerView list = steps.findViewById(R.id.signal_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000)); // five steps, 800 ms apart
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.signal_item_net), text(list.getChildAt(2), R.id.item_signal_text));
        // After a further 200 ms, the boost screen hands over to the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent result = shadowOf(steps).getNextStartedActivity();
        assertEquals(SignalBoostResultActivity.class.getName(), result.getComponent().getClassName());

        SignalBoostResultActivity res = Robolectric.buildActivity(SignalBoostResultActivity.class, result).setup().get();
        // Before is the value the page showed (67), and after is the live level (75).
        assertEquals("67%", text(res.getWindow().getDecorView(), R.id.signal_res_before_data));
        assertEquals("75%", text(res.getWindow().getDecorView(), R.id.signal_res_after_data));
        res.onBackPressed();
        Intent back = shadowOf(app).getNextStartedActivity();
        // Going back starts the main screen with this extra, which must carry 3.
        assertEquals(3, back.getIntExtra("back_main_show_score_dialog", -1));

        // opened again within a minute: the boosted value
        assertEquals("75%", text(openPage(back), R.id.tv_signal_percent));
    }

    @Test
    public void pageFollowsTimeSinceBoostAndSavesWhatResultShows() {
        AppSettings settings = AppSettings.getInstance();
        wifi(75);
        ago(5); // between 1 and 15 minutes: the live level
        View page = openPage();
        assertEquals("75%", text(page, R.id.tv_signal_percent));
        // The click stores the live level. It also stores the shown level, but only when time
        // since the boost has lowered it.
        page.findViewById(R.id.iv_signal_main_button).performClick();
        assertEquals(75, settings.getRealSignalPercent());
        assertEquals(-1, settings.getFadeSignalPercent()); // no before value

        wifi(50);
        // ago(5) still holds, so the page follows the new live level with no drop.
        assertEquals("50%", text(openPage(), R.id.tv_signal_percent));

        ago(20); // 5 minutes past the 15-minute mark: 50 - 6
        page = openPage();
        assertEquals("44%", text(page, R.id.tv_signal_percent));
        page.findViewById(R.id.iv_signal_main_button).performClick();
        // The live 50 and the shown 44 are saved as the values the result screen shows as after
        // and before.
        assertEquals(50, settings.getRealSignalPercent());
        assertEquals(44, settings.getFadeSignalPercent());
    }

    @Test
    public void adjustLevelByTimeLowersByMinutesPastTheMark() {
        // The cases agree with a drop of one plus one per whole minute, capped at eight. 0 ms
        // gives 70 - 1 = 69, 90 s gives 70 - 2 = 68 and 6 min 59 s gives 70 - 7 = 63, while 7 and
        // 60 minutes both stop at 70 - 8 = 62.
        assertEquals(69, SpeedUtil.adjustLevelByTime(0, 70));
        assertEquals(68, SpeedUtil.adjustLevelByTime(90 * 1000, 70));
        assertEquals(63, SpeedUtil.adjustLevelByTime(6 * 60 * 1000 + 59 * 1000, 70));
        assertEquals(62, SpeedUtil.adjustLevelByTime(7 * 60 * 1000, 70));
        assertEquals(62, SpeedUtil.adjustLevelByTime(60 * 60 * 1000, 70));
    }

    @Test
    public void mobileAsksLocationThenShowsLevelAndOfflineButtonToasts() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // The telephony service reports a single GSM cell strength with RSSI -60.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build());
        ago(5);
        View page = openPage();
        // On mobile, the level stays hidden until location access is granted and location is on.
        assertEquals(View.GONE, page.findViewById(R.id.signal_main).getVisibility());
        page.findViewById(R.id.permission).performClick();
        MainActivity main = (MainActivity) page.getContext();
        // The request code is asserted to be 103, and the same code is passed back in each result
        // below.
        assertEquals(103, shadowOf(main).getLastRequestedPermission().requestCode);
        // Drops the starts recorded so far, so each result below is checked by the one settings
        // screen it opens.
        shadowOf(app).clearNextStartedActivities();
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION};

        main.onRequestPermissionsResult(103, asked, new int[]{-1}); // denied: this app's settings
        assertEquals(app.getString(R.string.signal_request_permissions), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Granted in the shadow first, so checks made while the result is handled see the
        // permission.
        shadowOf(app).grantPermissions(asked);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        main.onRequestPermissionsResult(103, asked, new int[]{0}); // location off: its settings
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(View.GONE, page.findViewById(R.id.signal_main).getVisibility());

        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        main.onRequestPermissionsResult(103, asked, new int[]{0});
        // Runs whatever the result handling queued on the main looper before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.signal_main).getVisibility());
        // With the permission granted and location on, the level appears and reads 100% for RSSI
        // -60.
        assertEquals("100%", text(page, R.id.tv_signal_percent));

        network(-1, 0);
        page = openPage();
        // Drops any starts still queued, so the null check below concerns the click alone.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(app.getString(R.string.net_type_no_connection), text(page, R.id.tv_signal_percent));
        page.findViewById(R.id.iv_signal_main_button).performClick();
        // Offline, the button shows a toast and starts nothing.
        assertEquals(app.getString(R.string.wifi_speedtest_connect_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
