/*
 * Stores app settings as named keys in one SharedPreferences, reached through a singleton built on
 * first use. Each getter reads its key with its own default, so an unset value reads as that
 * default. Each setter commits through apply, which updates memory at once and writes to disk in
 * the background. A few pairs of methods share one key, and two key prefixes are joined with an
 * SSID so each network gets its own entry.
 */
package com.zennora.boost.speedtest.utils;

import android.content.SharedPreferences;

import com.baron.MPSharedPreferences.c;
import com.zennora.boost.speedtest.BoosterApplication;
import com.wifimaster.R;

/**
 * The app's settings, kept in the preferences that BoosterApplication opens through c.a. A value
 * written under one name and read under another shares one key.
 */
public class AppSettings {

    /**
     * Key names as stored; renaming one orphans the value saved under the old name.
     */
    private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
    private static final String KEY_LAST_TIP_TIME = "last_tip_time";
    private static final String KEY_BOOST_ENABLED = "boost_enabled";
    private static final String KEY_BOOSTER_DONE = "booster_done";
    private static final String KEY_BOOSTER_SHORTCUT_ADDED = "booster_shortcut_added";
    private static final String KEY_BOOST_COUNT = "boost_count";
    private static final String KEY_LAST_SPEED_RESULT = "last_speed_result";
    private static final String KEY_SIGNAL_BOOST_TIME = "signal_boost_time";
    private static final String KEY_REAL_SIGNAL = "real_signal";
    private static final String KEY_CAL_SIGNAL = "cal_signal";
    private static final String KEY_SIGNAL_BOOST_STOPPED = "signal_boost_stopped";
    private static final String KEY_SCORE_DIALOG_SHOWN = "score_dialog_shown";
    /**
     * A prefix, completed with an SSID: for the network Home the key is password_error_Home.
     */
    private static final String KEY_PASSWORD_ERROR = "password_error_";
    private static final String KEY_LAST_SSID = "last_ssid";
    private static final String KEY_FREE_WIFI_UNCHECKED = "free_wifi_unchecked";
    private static final String KEY_ALL_FREE_WIFI = "all_free_wifi";
    private static final String KEY_PORTRAIT_X = "float_portrait_x";
    private static final String KEY_PORTRAIT_Y = "float_portrait_y";
    private static final String KEY_LANDSCAPE_X = "float_landscape_x";
    private static final String KEY_LANDSCAPE_Y = "float_landscape_y";
    private static final String KEY_FLOAT_EXPANDED = "float_expanded";
    private static final String KEY_FLOAT_WINDOW_ENABLED = "float_window_enabled";
    private static final String KEY_FLOAT_WINDOW_ALLOWED = "float_window_allowed";
    private static final String KEY_REFRESH_ENABLED = "refresh_enabled";
    private static final String KEY_NOTIFICATION_ENABLED = "notification_enabled";
    private static final String KEY_BLACK_NOTIFICATION_STYLE = "black_notification_style";
    /**
     * A prefix like the one above, giving one key per SSID notified.
     */
    private static final String KEY_NOTIFIED = "notified_";

    /**
     * volatile makes the double-checked locking in getInstance sound: without it a thread could
     * see the reference before the constructor's writes.
     */
    private static volatile AppSettings instance;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both passed the first from each building one.
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    /**
     * SharedPreferences hold no double, so the value is kept as the bits of a long.
     */
    public void putDouble(String key, double value) {
        // Raw bits keep the exact value, NaN payload included; it must be read back with getLong
        // and Double.longBitsToDouble, since getFloat on this key throws ClassCastException.
        preferences().edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }

    public long getFirstLaunchTime() {
        // 0 until setFirstLaunchTime stores a time.
        return preferences().getLong(KEY_FIRST_LAUNCH_TIME, 0L);
    }

    public void setFirstLaunchTime(long time) {
        preferences().edit().putLong(KEY_FIRST_LAUNCH_TIME, time).apply();
    }

    // mobile data speed test tip
    public long getLastTipTime() {
        // 0 until a tip time is stored, so the time since the last tip is then the whole epoch
        // count.
        return preferences().getLong(KEY_LAST_TIP_TIME, 0L);
    }

    public void setLastTipTime(long time) {
        preferences().edit().putLong(KEY_LAST_TIP_TIME, time).apply();
    }

    public void updateTipTime() {
        // Uses the wall clock in milliseconds, so changing the device time shifts any interval
        // measured from it.
        setLastTipTime(System.currentTimeMillis());
    }

    public boolean isBoostEnabled() {
        // Boost is on until set off.
        return preferences().getBoolean(KEY_BOOST_ENABLED, true);
    }

    public void setBoostEnabled(boolean enabled) {
        preferences().edit().putBoolean(KEY_BOOST_ENABLED, enabled).apply();
    }

    /**
     * A boost is pending until the result screen marks it done.
     */
    public boolean isBoosterPending() {
        // Negated: with no value stored, done reads false, so a fresh install has a boost pending.
        return !preferences().getBoolean(KEY_BOOSTER_DONE, false);
    }

    public void setBoosterDone(boolean done) {
        preferences().edit().putBoolean(KEY_BOOSTER_DONE, done).apply();
    }

    public boolean isBoosterShortcutAdded() {
        return preferences().getBoolean(KEY_BOOSTER_SHORTCUT_ADDED, false);
    }

    public void setBoosterShortcutAdded(boolean added) {
        preferences().edit().putBoolean(KEY_BOOSTER_SHORTCUT_ADDED, added).apply();
    }

    public void resetBoostCount() {
        // Writes 0 rather than removing the key.
        preferences().edit().putInt(KEY_BOOST_COUNT, 0).apply();
    }

    public void setLastSpeedResult(String result) {
        // A null result removes the key, as SharedPreferences.Editor.putString treats null as
        // remove.
        preferences().edit().putString(KEY_LAST_SPEED_RESULT, result).apply();
    }

    // signal boost
    public void setSignalBoostTime(long time) {
        preferences().edit().putLong(KEY_SIGNAL_BOOST_TIME, time).apply();
    }

    public long getSignalBoostTime() {
        // 0 until a boost time is stored.
        return preferences().getLong(KEY_SIGNAL_BOOST_TIME, 0L);
    }

    /**
     * The real signal is the value after the boost: the result screen shows it last, and the
     * signal page shows it as the boosted value for a minute after the boost.
     */
    public void saveRealSignal(int percent) {
        preferences().edit().putInt(KEY_REAL_SIGNAL, percent).apply();
    }

    public int getRealSignalPercent() {
        // 0 when no real signal has been saved.
        return preferences().getInt(KEY_REAL_SIGNAL, 0);
    }

    /**
     * The faded (calculated) signal before the boost; -1 means there is none.
     */
    public void saveCalSignal(int percent) {
        preferences().edit().putInt(KEY_CAL_SIGNAL, percent).apply();
    }

    public int getFadeSignalPercent() {
        // Reads the cal_signal key that saveCalSignal writes; the -1 default is the same no-signal
        // mark.
        return preferences().getInt(KEY_CAL_SIGNAL, -1);
    }

    public void setSignalBoostStopped(boolean stopped) {
        preferences().edit().putBoolean(KEY_SIGNAL_BOOST_STOPPED, stopped).apply();
    }

    public boolean isSignalBoostStopped() {
        return preferences().getBoolean(KEY_SIGNAL_BOOST_STOPPED, false);
    }

    // score dialog
    public void setScoreDialogShown(boolean shown) {
        preferences().edit().putBoolean(KEY_SCORE_DIALOG_SHOWN, shown).apply();
    }

    public boolean isScoreDialogShown() {
        return preferences().getBoolean(KEY_SCORE_DIALOG_SHOWN, false);
    }

    /**
     * The store page of this app, opened by AppUtil.openInMarket.
     */
    public String getMarketUrl() {
        // Built from the running package name on each call.
        return "https://play.google.com/store/apps/details?id=" + BoosterApplication.getInstance().getPackageName();
    }

    public String getSupportContact() {
        return BoosterApplication.getInstance().getString(R.string.support_contact);
    }

    // wifi list
    public void setPasswordError(String ssid, boolean error) {
        // Stored per SSID, so flags for different networks never overwrite each other.
        preferences().edit().putBoolean(KEY_PASSWORD_ERROR + ssid, error).apply();
    }

    /**
     * Whether a wrong password is recorded for the last SSID joined.
     */
    public boolean hasPasswordError() {
        // Only sees the flag for the SSID last stored by setLastSsid; an error recorded for any
        // other network reads false here.
        return preferences().getBoolean(KEY_PASSWORD_ERROR + getLastSsid(), false);
    }

    public String getLastSsid() {
        // Empty string until an SSID is stored.
        return preferences().getString(KEY_LAST_SSID, "");
    }

    public void setLastSsid(String ssid) {
        preferences().edit().putString(KEY_LAST_SSID, ssid).apply();
    }

    /**
     * The SSID the join dialog last connected, whose check box state it keeps.
     */
    public String getCheckedSsid() {
        // Reads the same last_ssid key, so setLastSsid changes both results.
        return getLastSsid();
    }

    public void setFreeWifiUnchecked(boolean unchecked) {
        preferences().edit().putBoolean(KEY_FREE_WIFI_UNCHECKED, unchecked).apply();
    }

    public String getAllFreeWifi() {
        return preferences().getString(KEY_ALL_FREE_WIFI, "");
    }

    public void setAllFreeWifi(String allFreeWifi) {
        preferences().edit().putString(KEY_ALL_FREE_WIFI, allFreeWifi).apply();
    }

    // float window position, per orientation
    public int getPortraitX() {
        // 0 until saved; each orientation keeps its own x and y keys, so a position stored in
        // portrait is not applied in landscape.
        return preferences().getInt(KEY_PORTRAIT_X, 0);
    }

    public void setPortraitX(int x) {
        preferences().edit().putInt(KEY_PORTRAIT_X, x).apply();
    }

    public int getPortraitY() {
        return preferences().getInt(KEY_PORTRAIT_Y, 0);
    }

    public void setPortraitY(int y) {
        preferences().edit().putInt(KEY_PORTRAIT_Y, y).apply();
    }

    public int getLandscapeX() {
        return preferences().getInt(KEY_LANDSCAPE_X, 0);
    }

    public void setLandscapeX(int x) {
        preferences().edit().putInt(KEY_LANDSCAPE_X, x).apply();
    }

    public int getLandscapeY() {
        return preferences().getInt(KEY_LANDSCAPE_Y, 0);
    }

    public void setLandscapeY(int y) {
        preferences().edit().putInt(KEY_LANDSCAPE_Y, y).apply();
    }

    /**
     * The float window shows the speeds only while expanded.
     */
    public void setFloatExpanded(boolean expanded) {
        preferences().edit().putBoolean(KEY_FLOAT_EXPANDED, expanded).apply();
    }

    public boolean isSpeedMonitorShown() {
        // Reads float_expanded, the key setFloatExpanded writes; collapsed (false) until set.
        return preferences().getBoolean(KEY_FLOAT_EXPANDED, false);
    }

    /**
     * The float window is the speed monitor.
     */
    public boolean isFloatWindowEnabled() {
        // On until set off.
        return preferences().getBoolean(KEY_FLOAT_WINDOW_ENABLED, true);
    }

    public boolean isSpeedMonitorEnabled() {
        // Same key and default as isFloatWindowEnabled.
        return isFloatWindowEnabled();
    }

    public boolean isFloatWindowAllowed() {
        // Defaults to true while no value is stored.
        return preferences().getBoolean(KEY_FLOAT_WINDOW_ALLOWED, true);
    }

    public boolean isRefreshEnabled() {
        // Refresh is on until set off.
        return preferences().getBoolean(KEY_REFRESH_ENABLED, true);
    }

    // notifications
    public boolean isNotificationEnabled() {
        // Notifications are on until set off.
        return preferences().getBoolean(KEY_NOTIFICATION_ENABLED, true);
    }

    public boolean isBlackNotificationStyle() {
        // The black style is off until set.
        return preferences().getBoolean(KEY_BLACK_NOTIFICATION_STYLE, false);
    }

    /**
     * The new Wi-Fi notification is shown once per network.
     */
    public boolean shouldNotify(String ssid) {
        // Negated: true until markNotified stores the flag for this SSID; no method here sets it
        // back to false.
        return !preferences().getBoolean(KEY_NOTIFIED + ssid, false);
    }

    public void markNotified(String ssid) {
        preferences().edit().putBoolean(KEY_NOTIFIED + ssid, true).apply();
    }

    /**
     * Read on each use, so the settings always follow the preferences the running application
     * opened.
     */
    private SharedPreferences preferences() {
        return c.b();
    }
}
