/*
 * Reacts to configuration changes and screen on/off. A configuration change starts the refresh
 * service through SpeedUtil, screen-on refreshes only if SpeedUtil finds it is needed, and
 * screen-off asks BoosterService to stop refreshing.
 */
package com.zennora.boost.speedtest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennora.boost.speedtest.BoosterService;
import com.zennora.boost.speedtest.utils.SpeedUtil;

public class ScreenEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                SpeedUtil.startRefreshService();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                SpeedUtil.refreshIfNeeded();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                Intent stopIntent = new Intent(context, BoosterService.class);
                // The stop request travels as a boolean extra on an ordinary start intent, not
                // through stopService.
                stopIntent.putExtra("booster_stop_refresh_action", true);
                context.startService(stopIntent);
            }
        }

    }
}
