/*
 * Checks when SpeedUtil.shouldRefresh answers true by changing one input at a time on shared
 * singletons and preferences; each assertion depends on the state the earlier steps left, so the
 * order matters.
 */
package com.zennora.boost.speedtest.utils;

import com.baron.MPSharedPreferences.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServiceRefreshRuleTest {

    @Test
    public void refreshIsNeededOnlineWithNotificationsOnOrTheMonitorShown() {
        NetworkState.getInstance().setNetworkType(99);
        assertFalse(SpeedUtil.shouldRefresh());
        NetworkState.getInstance().setNetworkType(0);
        assertTrue(SpeedUtil.shouldRefresh());

        c.b().edit().putBoolean("notification_enabled", false).commit();
        assertFalse(SpeedUtil.shouldRefresh());
        // An expanded float view turns the answer back to true even though notifications stay off.
        AppSettings.getInstance().setFloatExpanded(true);
        assertTrue(SpeedUtil.shouldRefresh());
        // Setting refresh_enabled to false wins over the expanded view.
        c.b().edit().putBoolean("refresh_enabled", false).commit();
        assertFalse(SpeedUtil.shouldRefresh());
    }
}
