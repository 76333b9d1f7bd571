/*
 * Static helpers that reach Android system services. They check whether a package is installed,
 * open a URL in the store app or a browser, find the current process name by pid, and relaunch the
 * main screen with a score. isAppInstalled feeds openInMarket, which falls back to openInBrowser.
 * The last two methods use the application instance, so they need no caller context.
 */
package com.zennora.boost.speedtest.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppUtil {

    /**
     * Static, so its contents live for the whole process and are shared by every caller.
     */
    public static List<Drawable> drawables = new ArrayList<>();

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; the catch leaves pi
     * null, so the result is false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            return true;
        }
        return false;
    }

    public static void openInMarket(Context context, String url) {
        // The intent is restricted to the store package only when that package exists; otherwise,
        // or when starting it throws, the URL goes to whatever handles ACTION_VIEW.
        if(isAppInstalled(context,"com.android.vending")){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.vending");
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                openInBrowser(context,url);
            }
        }else{
            openInBrowser(context,url);
        }
    }

    public static void openInBrowser(Context context,String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurrentProcessName() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) BoosterApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Scans running processes for the entry whose pid equals this process's pid; with no
            // match or on any exception the method falls back to an empty name.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void openMainWithScore(int score) {
        Intent intent = new Intent(BoosterApplication.getInstance(), MainActivity.class);
        // Starting from the application context needs NEW_TASK; CLEAR_TOP reuses an existing
        // MainActivity and drops activities above it, and the score travels in the extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("back_main_show_score_dialog", score);
        BoosterApplication.getInstance().startActivity(intent);
    }
}
