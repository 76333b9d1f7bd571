/*
 * Robolectric tests run the speed test against a local SpeedHostServer. setUp starts the server on
 * a free port and routes HTTP through it with link and proxy, sharing the ticks counter that
 * runUntil takes while it waits. The tests cover the result screen values and saved preferences,
 * the single-sample rescan panel, failing and unreachable hosts, offline starts, and going back.
 * Each way back to MainActivity must carry score extra -1.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baron.MPSharedPreferences.c;
import com.wifimaster.R;
import com.zennora.boost.speedtest.model.speed.ResultPackage;
import com.zennora.boost.speedtest.stubs.SpeedHostServer;
import com.zennora.boost.speedtest.ui.view.SpeedTestView;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import static com.zennora.boost.speedtest.download.SpeedDownloadTest.link;
import static com.zennora.boost.speedtest.download.SpeedDownloadTest.proxy;
import static com.zennora.boost.speedtest.download.SpeedDownloadTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speed test as a user runs it: home button, gauge, result screen, rescan panel, failures, offline, back. */
@RunWith(RobolectricTestRunner.class)
public class WBSpeedTestFlowTest {
    private final SpeedHostServer server = new SpeedHostServer();
    private final AtomicLong ticks = new AtomicLong();

    @Before
    public void setUp() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        proxy(link(server.start(0).port(), ticks));
    }

    @After
    public void tearDown() {
        // The proxy properties are cleared after the server stops, so later tests are not routed
        // to a closed port.
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void speedTestFromHomeShowsTheResultAndBackReturnsToMain() throws Exception {
        // Two body sizes, 262144 and 655360 bytes, so the result values are checked for more than
        // one speed.
        for (long body : new long[]{256 << 10, 640 << 10}) {
            server.setBodySize(body);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Network type 0 lets the home button start the test; the offline test uses 99 to
            // block it.
            NetworkState.getInstance().setNetworkType(0);
            NetworkState.getInstance().update(main);
            main.findViewById(R.id.speed_test).performClick();
            WBSpeedTestActivity test = Robolectric.buildActivity(WBSpeedTestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // runUntil waits until the test screen has started its result activity.
            runUntil(() -> shadowOf(test).peekNextStartedActivity() != null, ticks);
            Intent result = shadowOf(test).getNextStartedActivity();
            assertEquals(WBResultActivity.class.getName(), result.getComponent().getClassName());
            // the best sample of this download: bytes so far / ms so far * 1000; the gauge showed one sample
            double speed = ((ResultPackage) result.getParcelableExtra("extra_package")).getSpeedValue();
            // Speed is in bytes per second from whole milliseconds, so it is a multiple of 1000
            // and at most body * 1000; for example 262144 bytes in 4 ms gives 65536000.
            assertTrue(speed + " for " + body, speed > 0 && speed % 1000 == 0 && speed <= body * 1000.0);
            double gauge = Double.parseDouble(text(test, R.id.stateSize));
            // The gauge shows speed * 8 / 1024 / 1000, so 65536000 shows 512; the 0.005 allows for
            // two-decimal rounding.
            assertTrue(gauge + " of " + speed, gauge > 0 && gauge <= speed * 8 / 1024 / 1000 + 0.005);

            WBResultActivity shown = Robolectric.buildActivity(WBResultActivity.class, result).setup().get();
            // Two seconds of looper time let the result screen finish the work it posts after
            // start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            String head = NetworkUtils.formatHeadThree(speed), unit = NetworkUtils.getSpeedUnit(speed);
            int percent = NetworkUtils.getSpeedPercent(speed);
            assertEquals("Download speed " + head + " " + unit, text(shown, R.id.tvStatus));
            assertEquals("Speed rating: " + percent + "%", text(shown, R.id.tvDescribe));
            assertEquals("HomeNet", text(shown, R.id.tvConnWifiName));
            // For example, a rating of 40 percent shows a delay of "110".
            assertEquals(String.valueOf(150 - percent), text(shown, R.id.tv_delay_data)); // no ping answer here
            assertEquals(head + unit, text(shown, R.id.tv_download_data) + text(shown, R.id.tv_download_unit));
            assertEquals(NetworkUtils.formatSpeedMbps(speed) + "M", text(shown, R.id.speed_size));
            int icon = NetworkUtils.getSpeedLevel(speed) == 0 ? R.drawable.ic_net_disappointing : R.drawable.ic_net_fine;
            assertEquals(icon, shadowOf(((ImageView) shown.findViewById(R.id.ivStatusIcon)).getBackground()).getCreatedFromResId());
            String upload = text(shown, R.id.tv_upload_data) + text(shown, R.id.tv_upload_unit);
            boolean estimate = false; // 80 to 120 percent of the download, 83 instead of 100
            // The upload text is rounded, so several integer parts may match; any part other than
            // 100 is accepted.
            for (int part = 80; part <= 120; part++) estimate |= part != 100 && upload.equals(
                    NetworkUtils.formatHeadThree(part * speed / 100.0) + NetworkUtils.getSpeedUnit(part * speed / 100.0));
            assertTrue(upload, estimate);
            assertEquals(head + " " + unit, c.b().getString("last_speed_result", null));
            // The value saved under the SSID is the gauge value stored as raw double bits in a
            // long.
            assertEquals(speed * 8 / 1024 / 1000, Double.longBitsToDouble(c.b().getLong("HomeNet", 0)), 1e-9);

            shown.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown.isFinishing());
            assertMainWithScore(shadowOf(shown).getNextStartedActivity());
        }
    }

    @Test
    public void singleSampleOffersRescanAndAFailingHostLeaves() throws Exception {
        NetworkState.getInstance().setNetworkType(0);
        // After one sample the fail panel shows, scanning hides and nothing starts; Rescan with a
        // larger body then reaches the result.
        server.setBodySize(100); // one read, one sample
        WBSpeedTestActivity test = Robolectric.buildActivity(WBSpeedTestActivity.class).setup().get();
        runUntil(() -> test.failLayout.getVisibility() == View.VISIBLE, ticks);
        assertEquals(View.GONE, test.scanLayout.getVisibility());
        assertNull(shadowOf(test).getNextStartedActivity());
        server.setBodySize(256 << 10);
        test.findViewById(R.id.tvRescan).performClick();
        runUntil(() -> shadowOf(test).peekNextStartedActivity() != null, ticks);
        assertEquals(WBResultActivity.class.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());

        // A 404 answer makes the test screen finish and go back to main.
        server.setStatus(404);
        WBSpeedTestActivity refused = Robolectric.buildActivity(WBSpeedTestActivity.class).setup().get();
        runUntil(refused::isFinishing, ticks);
        assertMainWithScore(shadowOf(refused).getNextStartedActivity());
        int port = server.port();
        server.stop();
        // The proxy points at the stopped server's port, so the connection fails and the screen
        // again finishes to main.
        proxy(port);
        WBSpeedTestActivity down = Robolectric.buildActivity(WBSpeedTestActivity.class).setup().get();
        runUntil(down::isFinishing, ticks);
        assertMainWithScore(shadowOf(down).getNextStartedActivity());
    }

    @Test
    public void offlineNoTestStartsAndBackReturnsToMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Type 99 makes the home button show the connect-failed toast and start nothing, and
        // create() alone already finishes the test screen.
        NetworkState.getInstance().setNetworkType(99);
        main.findViewById(R.id.speed_test).performClick();
        assertEquals(main.getString(R.string.wifi_speedtest_connect_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        WBSpeedTestActivity offline = Robolectric.buildActivity(WBSpeedTestActivity.class).create().get();
        assertTrue(offline.isFinishing());
        assertMainWithScore(shadowOf(offline).getNextStartedActivity());

        NetworkState.getInstance().setNetworkType(0);
        WBSpeedTestActivity test = Robolectric.buildActivity(WBSpeedTestActivity.class).setup().get();
        test.onBackPressed();
        assertTrue(test.isFinishing());
        assertMainWithScore(shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void gaugeTakesASpeedSetAsItsDispatcherStarts() throws Exception {
        SpeedTestView gauge = new SpeedTestView(RuntimeEnvironment.getApplication());
        // setSpeed runs while this thread holds the lock on the message queue and after the
        // dispatcher has started; the loop then waits up to 100 × 50 ms for the queue to drain.
        synchronized (gauge.getMessages()) {
            gauge.start();
            Thread.sleep(300); // the dispatcher has seen the queue empty
            gauge.setSpeed(64 << 10);
        }
        for (int wait = 0; wait < 100 && !gauge.getMessages().isEmpty(); wait++) {
            Thread.sleep(50);
        }
        assertTrue(gauge.getMessages().isEmpty());
        gauge.stop();
    }

    /**
     * Reads the text of the TextView with the given id in the activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Extra 0 is the default when the extra is absent, so an intent without it fails the -1 check.
     */
    private static void assertMainWithScore(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(-1, intent.getIntExtra("back_main_show_score_dialog", 0));
    }
}
