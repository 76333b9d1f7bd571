/*
 * Starts BoosterService's refresh against fixed TrafficStats counters and checks the floating
 * window it adds through the WindowManager. The main looper is advanced by hand, so each refresh
 * tick sees a known byte delta over exactly one second. window() always reads the newest view in
 * the window manager, and touch() builds single-pointer events; FloatWindowTest reuses touch().
 * The stop start at the end must freeze the rates shown.
 */
package com.zennora.boost.speedtest;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.ui.activity.MainActivity;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.DisplayUtil;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.SpeedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7, the refresh: the service samples the traffic counters once a second into the floating
 * window, which drags and snaps to an edge, expands on a tap and opens the main screen on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRefreshTest {

    @Test
    public void refreshShowsRatesAndTheWindowDragsExpandsAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        // no frames push the clock on, so the samples are one second apart
        ShadowChoreographer.setPaused(true);
        // Network type 0 counts as connected; FloatWindowTest uses 99 for offline.
        NetworkState.getInstance().setNetworkType(0);
        // Both counters start at 0, so the first tick's deltas equal the values set below.
        ShadowTrafficStats.setTotalTxBytes(0);
        ShadowTrafficStats.setTotalRxBytes(0);
        // The refresh starts the service: the next line takes its start intent from the shadow.
        SpeedUtil.refreshIfNeeded();
        ServiceController<BoosterService> service = Robolectric.buildService(BoosterService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The window exists from the start, but it stays hidden until a sample arrives.
        assertEquals(View.GONE, window(windowManager).getVisibility());

        // 500 * 1024 bytes up and 2048 * 1024 bytes down in one second give 500KB/s and 2048 /
        // 1024 = 2.00MB/s.
        ShadowTrafficStats.setTotalTxBytes(500 * 1024);
        ShadowTrafficStats.setTotalRxBytes(2048 * 1024);
        idle(1000);
        View window = window(windowManager);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals("500KB/s 2.00MB/s", rates(window));
        // The deltas are 1500 * 1024 up, shown as 1500 / 1024 = 1.46MB/s, and 800 * 1024 down,
        // shown as 800KB/s.
        ShadowTrafficStats.setTotalTxBytes(2000 * 1024);
        ShadowTrafficStats.setTotalRxBytes(2848 * 1024);
        idle(1000);
        assertEquals("1.46MB/s 800KB/s", rates(window));

        // drag to the right half: it snaps to the right edge and the position is kept
        ShadowChoreographer.setPaused(false);
        // The window's layout params are live, so their x and y can be read after the snap
        // animation.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // Down 10 pixels below the window's top, then the finger moves to y 200: the window's top
        // follows by the same delta and ends at 200 - 10 = 190.
        touch(window, MotionEvent.ACTION_DOWN, 10, params.y + 10);
        touch(window, MotionEvent.ACTION_MOVE, 200, 200);
        touch(window, MotionEvent.ACTION_UP, 200, 200);
        idle(300);
        // The snapped x is the screen width less 26 dp.
        int rightEdge = DisplayUtil.screenWidth - DisplayUtil.dpToPx(26);
        assertEquals(rightEdge + ",190", params.x + "," + params.y);
        // The snapped position is also stored in AppSettings as the portrait coordinates.
        assertEquals(rightEdge + ",190", AppSettings.getInstance().getPortraitX() + "," + AppSettings.getInstance().getPortraitY());

        // a tap expands it, the next one opens the main screen
        tap(window(windowManager));
        idle(300);
        // Reads the newest view again after the tap, since window() always returns the last one
        // added.
        window = window(windowManager);
        assertEquals(View.VISIBLE, window.findViewById(R.id.float_data_parent).getVisibility());
        // Expanded, the window is 114 dp wide.
        assertEquals(DisplayUtil.dpToPx(114), window.getLayoutParams().width);
        tap(window);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Start id 2 carries the stop extra; afterwards a larger counter and three seconds of idle
        // must leave the last rates unchanged.
        service.withIntent(new Intent().putExtra("booster_stop_refresh_action", true)).startCommand(0, 2);
        ShadowTrafficStats.setTotalTxBytes(9000 * 1024);
        idle(3000);
        assertEquals("1.46MB/s 800KB/s", rates(window(windowManager)));
    }

    private static View window(WindowManager windowManager) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        // The window manager keeps views in the order they were added, so the last one is the
        // current floating window.
        return views.get(views.size() - 1);
    }

    private static String rates(View window) {
        return ((TextView) window.findViewById(R.id.float_data_up)).getText() + " "
                + ((TextView) window.findViewById(R.id.float_data_down)).getText();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 300, 200);
        touch(view, MotionEvent.ACTION_UP, 300, 200);
    }

    /**
     * Down time and event time are the same instant; the event is recycled after dispatch, so
     * views must not keep a reference to it.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
