/*
 * Starts or stops the refresh work in BoosterService based on AppSettings and network state, and
 * maps a speed value to a drawable resource for display. speedToDrawableId resolves the name built
 * by speedToDrawableName.
 */
package com.zennora.boost.speedtest.utils;

import android.content.Intent;
import android.content.res.Resources;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.BoosterService;
import com.zennora.boost.speedtest.log.Logger;

import java.math.BigDecimal;

public class SpeedUtil {

    public static boolean shouldRefresh() {
        // Refresh needs a network type other than 99 and either notifications on, or speed
        // monitoring enabled with refresh enabled and the monitor shown.
        return NetworkState.getInstance().getNetworkType() != 99
                && (AppSettings.getInstance().isNotificationEnabled() || (AppSettings.getInstance().isSpeedMonitorEnabled() && AppSettings.getInstance().isRefreshEnabled() && AppSettings.getInstance().isSpeedMonitorShown()));

    }

    public static void refreshIfNeeded() {
        if (shouldRefresh()) {
            startRefreshService();
        }
    }


    public static void refreshIfEnabled() {
        if (AppSettings.getInstance().isRefreshEnabled()) {
            startRefreshService();
        }
    }

    public static void startRefreshService() {
        Intent refreshIntent = new Intent(BoosterApplication.getInstance(), BoosterService.class);
        refreshIntent.setPackage(BoosterApplication.getInstance().getPackageName());
        refreshIntent.putExtra("booster_refresh_action", true);
        try {
            BoosterApplication.getInstance().startService(refreshIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopRefreshService() {
        Intent refreshIntent = new Intent(BoosterApplication.getInstance(), BoosterService.class);
        refreshIntent.setPackage(BoosterApplication.getInstance().getPackageName());
        refreshIntent.putExtra("booster_stop_refresh_action", true);
        try {
            BoosterApplication.getInstance().startService(refreshIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String speedToDrawableName(float speed) {
        String name;
        // Up to 997 the value picks a kb image. Below 10 the integer part is used, so 5.8 gives
        // kb005. From 10 it rounds up to the next value of the form 7k or 7k+3: 50 (remainder 1)
        // gives 52, 54 (remainder 5) gives 56, and 49 stays 49.
        if (speed <= 997) {
            int current = (int) speed;
            if (current < 10) {
                name = "ic_speed_kb00" + current;
            } else {
                int step;
                if (current % 7 == 0) {
                    step = current;
                } else if (current % 7 > 3) {
                    step = current / 7 * 7 + 7;
                } else {
                    step = current / 7 * 7 + 3;
                }
                // Values under 100 get one padding zero so the number has three digits, as in
                // kb052.
                if (step < 100) {
                    name = "ic_speed_kb0" + step;
                } else {
                    name = "ic_speed_kb" + step;
                }
            }
            Logger.logDebugTagged("tasks", "current:" + current + " final:" + name);
        } else {
            // Above 997 the value is divided by 1024. Up to 5, it is rounded half-up to one
            // decimal and scaled by ten, so 2560 gives 2.5 and the name mb025; results at or below
            // 1 use mb010.
            float current = speed / 1024;
            Logger.logDebugTagged("tasks", "speed:" + current);
            if (current <= 5) {
                BigDecimal decimal = new BigDecimal(current);
                float rounded = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                Logger.logDebugTagged("tasks", "speed after:" + rounded);
                if (rounded <= 1) {
                    name = "ic_speed_mb010";
                } else {
                    name = "ic_speed_mb0" + (int) (rounded * 10);
                }
            } else {
                // Above 5 the value rounds to a whole number and is multiplied by ten, so 7.6
                // gives mb080 and 42.3 gives mb420; 100 or more uses mb999.
                float rounded = Math.round(current);
                if (rounded < 10) {
                    name = "ic_speed_mb0" + (int) (rounded * 10);
                } else if (rounded < 100) {
                    name = "ic_speed_mb" + (int) (rounded * 10);
                } else {
                    name = "ic_speed_mb999";
                }
            }
            Logger.logDebugTagged("tasks", "current:" + speed + " final:" + name);
        }
        return name;
    }

    public static int speedToDrawableId(float speed) {
        String name = speedToDrawableName(speed);
        Resources res = BoosterApplication.getInstance().getResources();
        // getIdentifier returns 0 when no drawable has that name.
        return res.getIdentifier(name, "drawable", BoosterApplication.getInstance().getPackageName());
    }


    public static int adjustLevelByTime(long diff, int level) {
        // diff is compared in milliseconds. Under one minute the level drops by 1, and each
        // further whole minute adds one more, up to 7 for under seven minutes; seven minutes or
        // more drops it by 8. For example, 150000 ms (2.5 min) gives level - 3.
        if (diff >= 7 * 60 * 1000) {//7min
            return level - 8;
        } else if (diff < 1 * 60 * 1000) {//1min
            return level - 1;
        } else if (diff < 2 * 60 * 1000) {//2min
            return level - 2;
        } else if (diff < 3 * 60 * 1000) {//3min
            return level - 3;
        } else if (diff < 4 * 60 * 1000) {//4min
            return level - 4;
        } else if (diff < 5 * 60 * 1000) {//5min
            return level - 5;
        } else if (diff < 6 * 60 * 1000) {//6min
            return level - 6;
        } else if (diff < 7 * 60 * 1000) {//7min
            return level - 7;
        }
        return -1;
    }
}
