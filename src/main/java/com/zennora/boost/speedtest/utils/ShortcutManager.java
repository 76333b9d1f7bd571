package com.zennora.boost.speedtest.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.zennora.boost.speedtest.BoosterApplication;

/**
 * Puts a home-screen shortcut to one of the app's screens. Launchers before Android 8.0 take the
 * INSTALL_SHORTCUT broadcast; from 8.0 the launcher is asked to pin it.
 */
public class ShortcutManager {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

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

    /**
     * From Android 8.0, whether the launcher holds a pinned shortcut of this app. Launchers before
     * 8.0 cannot be asked, so there it is false and the caller's own flag decides.
     */
    public boolean isShortcutExist() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        android.content.pm.ShortcutManager pinned = BoosterApplication.getInstance()
                .getSystemService(android.content.pm.ShortcutManager.class);
        return pinned != null && !pinned.getPinnedShortcuts().isEmpty();
    }

    /**
     * Adds a shortcut named by the string label with the icon resource that opens cls. duplicate is
     * handed to launchers that take the broadcast: false asks them not to add a second one.
     * Returns true when the launcher was asked.
     */
    public static boolean addShortcut(int label, int icon, Class<?> cls, boolean duplicate) {
        Context context = BoosterApplication.getInstance();
        Intent launch = new Intent(context, cls);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, cls.getName())
                    .setShortLabel(context.getString(label))
                    .setIcon(IconCompat.createWithResource(context, icon))
                    .setIntent(launch)
                    .build();
            return ShortcutManagerCompat.requestPinShortcut(context, info, null);
        }
        Intent install = new Intent(ACTION_INSTALL_SHORTCUT);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(label));
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, icon));
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        install.putExtra("duplicate", duplicate);
        context.sendBroadcast(install);
        return true;
    }
}
