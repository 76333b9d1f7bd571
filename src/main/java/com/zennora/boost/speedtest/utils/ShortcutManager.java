package com.zennora.boost.speedtest.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.zennora.boost.speedtest.BoosterApplication;

/**
 * Puts a home-screen shortcut to one of the app's screens. Launchers before Android 8.0 take the
 * INSTALL_SHORTCUT broadcast; from 8.0 the launcher is asked to pin it. The screen a shortcut was
 * added for is kept in this class's own preferences, because older launchers cannot be asked
 * which shortcuts they hold.
 */
public class ShortcutManager {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String PREFS_NAME = "com.zennora.boost.speedtest.shortcut";
    private static final String KEY_SHORTCUT_TARGET = "shortcut_target";

    private static volatile ShortcutManager instance = null;

    private ShortcutManager() {
    }

    public static ShortcutManager getInstance() {
        if (instance == null) {
            synchronized (ShortcutManager.class) {
                if (instance == null) {
                    instance = new ShortcutManager();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once a shortcut was added. From Android 8.0 the launcher's pinned shortcuts of this app
     * are asked as well, so one the user declined or removed counts as absent.
     */
    public boolean isShortcutExist() {
        Context context = BoosterApplication.getInstance();
        String target = getPreferences(context).getString(KEY_SHORTCUT_TARGET, null);
        if (target == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.content.pm.ShortcutManager pinned = context.getSystemService(android.content.pm.ShortcutManager.class);
            if (pinned != null) {
                for (ShortcutInfo info : pinned.getPinnedShortcuts()) {
                    if (target.equals(info.getId())) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Adds a shortcut named by the string label with the icon resource that opens cls. duplicate is
     * handed to launchers that take the broadcast: false asks them not to add a second one.
     * Returns true when the launcher was asked; the target is then remembered.
     */
    public static boolean addShortcut(int label, int icon, Class<?> cls, boolean duplicate) {
        Context context = BoosterApplication.getInstance();
        Intent launch = new Intent(context, cls);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        boolean added;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, cls.getName())
                    .setShortLabel(context.getString(label))
                    .setIcon(IconCompat.createWithResource(context, icon))
                    .setIntent(launch)
                    .build();
            added = ShortcutManagerCompat.requestPinShortcut(context, info, null);
        } else {
            Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
            install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(label));
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
            install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
            install.putExtra("duplicate", duplicate);
            context.sendBroadcast(install);
            added = true;
        }

        if (added) {
            getPreferences(context).edit().putString(KEY_SHORTCUT_TARGET, cls.getName()).apply();
        }
        return added;
    }
}
