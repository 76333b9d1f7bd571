/*
 * Builds a FloatWindow directly, with no service, and feeds it speeds through onSpeedUpdate. It
 * checks how the rates are formatted, that a drag ending left of centre animates back to x 0, and
 * that going offline hides the window and requests the service to stop. The last steps check that
 * a rotation while hidden does not bring the window back.
 */
package com.zennora.boost.speedtest.floatwindow;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.ServiceRefreshTest;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void ratesFormatByRangeLeftDragSnapsLeftOfflineHides() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkState.getInstance().setNetworkType(0);
        FloatWindow window = new FloatWindow(app);
        window.show();
        // Rates are shown to three significant digits: 3.456 becomes "3.46KB/s" and 45.67 becomes
        // "45.7KB/s".
        window.onSpeedUpdate(3.456f, 45.67f);
        assertEquals(View.VISIBLE, window.floatLayout.getVisibility());
        assertEquals("3.46KB/s", ((TextView) window.floatLayout.findViewById(R.id.float_data_up)).getText().toString());
        assertEquals("45.7KB/s", ((TextView) window.floatLayout.findViewById(R.id.float_data_down)).getText().toString());

        // a drag whose window centre ends in the left half goes back to the left edge
        int y = window.layoutParams.y;
        // The finger moves from 5 to 100 on both axes, so the window moves by 95 in x and in y.
        ServiceRefreshTest.touch(window.floatLayout, MotionEvent.ACTION_DOWN, 5, y + 5);
        ServiceRefreshTest.touch(window.floatLayout, MotionEvent.ACTION_MOVE, 100, y + 100);
        ServiceRefreshTest.touch(window.floatLayout, MotionEvent.ACTION_UP, 100, y + 100);
        // Right after the up event, the stored x is the dropped position, 95, before any snap.
        assertEquals(95, AppSettings.getInstance().getPortraitX());
        // 300 ms lets the snap animation finish, moving x to the left edge at 0, while y keeps its
        // dropped value of y + 95.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, window.layoutParams.x);
        assertEquals("0," + (y + 95), AppSettings.getInstance().getPortraitX() + "," + AppSettings.getInstance().getPortraitY());

        // offline it hides and, with no refresh needed any more, asks the service to stop
        shadowOf(app).clearStartedServices();
        // Type 99 is offline.
        NetworkState.getInstance().setNetworkType(99);
        window.onSpeedUpdate(1f, 1f);
        assertEquals(View.GONE, window.floatLayout.getVisibility());
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("booster_stop_refresh_action", false));
        // turned while hidden offline, the rebuilt window stays hidden
        RuntimeEnvironment.setQualifiers("+land");
        window.onSpeedUpdate(1f, 1f);
        window.onSpeedUpdate(1f, 1f);
        assertEquals(View.GONE, window.floatLayout.getVisibility());
    }
}
