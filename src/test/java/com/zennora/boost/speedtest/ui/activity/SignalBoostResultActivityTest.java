/*
 * Tests that SignalBoostResultActivity shows the before and after signal values that were saved in
 * AppSettings before the activity was built.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;

import com.zennora.boost.speedtest.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** What the signal boost result shows from the values the page saved. */
@RunWith(RobolectricTestRunner.class)
public class SignalBoostResultActivityTest {

    /**
     * before is saved as the cal signal and after as the real signal in the shared AppSettings
     * instance, so each call overwrites the last one. The arrow and the after text share one
     * visibility. When before is -1 or equals after, beforeText shows the after value alone.
     */
    private static void check(int before, int after, String shown, int arrowAndAfter, String afterText) {
        AppSettings.getInstance().saveCalSignal(before);
        AppSettings.getInstance().saveRealSignal(after);
        SignalBoostResultActivity res = Robolectric.buildActivity(SignalBoostResultActivity.class).setup().get();
        assertEquals(shown, res.beforeText.getText().toString());
        assertEquals(arrowAndAfter, res.midImage.getVisibility());
        assertEquals(arrowAndAfter, res.afterText.getVisibility());
        assertEquals(afterText, res.afterText.getText().toString());
    }

    @Test
    public void showsBeforeArrowAfterOrOneValue() {
        check(-1, 70, "70%", View.GONE, "");          // no before value
        check(70, 70, "70%", View.GONE, "");          // nothing gained
        check(62, 70, "62%", View.VISIBLE, "70%");    // before -> after
    }
}
