/*
 * Builds a list of running, non-system apps that have a launcher entry, with their memory use,
 * sorted largest first. getRunningAppList takes process records built from running services by
 * getRunningProcesses and keeps packages found by getLauncherPackages. It turns each one into an
 * AppItem through addProcessInfo, reads memory for all pids in one batch, sorts with
 * MemoryComparator and copies the items into AppInfo objects. The static appList, the enabled flag
 * and the comparator are shared process-wide; getRunningAppList returns a fresh local list and
 * does not store it in the static field.
 */
package com.zennora.boost.speedtest.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;

import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.model.app.AppInfo;
import com.zennora.boost.speedtest.model.app.AppItem;
import com.zennora.boost.speedtest.sqlite.BoostTaskStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Memory Util Class
 */
public class MemoryUtil {
    private static List<AppInfo> appList = new ArrayList<>();
    private static boolean enabled = true;
    private static Comparator comparator = new MemoryComparator();

    /**
     * get running app list
     *
     * @return running app list
     */
    public static List<AppInfo> getRunningAppList(Context context) {
        List<AppInfo> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcessInfos = getRunningProcesses(am);
        List<String> launcherPackages = getLauncherPackages(pm);
        List<AppItem> launcherApps = new ArrayList<>();
        List<AppItem> otherApps = new ArrayList<>();
        if (appProcessInfos != null && appProcessInfos.size() > 0) {
            for (RunningAppProcessInfo running : appProcessInfos) {
                String appProcessName = running.processName;
                // A process name such as pkg:remote is cut at the first colon, so secondary
                // processes map to their package name.
                if (appProcessName != null && appProcessName.contains(":")) {
                    appProcessName = appProcessName.substring(0, appProcessName.indexOf(":"));
                }
                // Two fixed package names are skipped outright.
                if (appProcessName != null && (appProcessName.equals("com.ehawk.antivirus.applock.wifi")
                        || appProcessName.equals("com.hawk.security"))) {
                    continue;
                }
                // getApplicationInfo throws for a name that is not an installed package; the empty
                // catch drops that process.
                try {
                    ApplicationInfo app = pm.getApplicationInfo(appProcessName, 0);
                    String packageName = context.getPackageName();
                    // Keeps only apps without FLAG_SYSTEM and excludes this app itself; if
                    // getLauncherPackages returned null, no process is kept at all.
                    if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && !app.packageName.equals(packageName)) {
                        if (launcherPackages != null) {
                            if (launcherPackages.contains(appProcessName)) {
                                // Apps with a launcher entry go to launcherApps and the rest to
                                // otherApps; only launcherApps feeds the memory lookup and the
                                // returned list.
                                addProcessInfo(am, running, appProcessName, launcherApps, app, context);
                            } else {
                                addProcessInfo(am, running, appProcessName, otherApps, app, context);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            if (launcherApps.size() > 0) {
                // addProcessInfo stores the pid through setPid, so this builds the pid array
                // in list order.
                int[] appPids = new int[launcherApps.size()];
                for (int i = 0; i < appPids.length; i++) {
                    appPids[i] = launcherApps.get(i).getPid();
                }
                // getProcessMemoryInfo returns one entry per pid in the same order, so index j
                // pairs with launcherApps.get(j); the size becomes dalvikPrivateDirty, in kB.
                Debug.MemoryInfo[] processMemoryInfos = am.getProcessMemoryInfo(appPids);
                if (processMemoryInfos != null && processMemoryInfos.length > 0) {
                    for (int j = 0; j < launcherApps.size(); j++) {
                        launcherApps.get(j).setSize(processMemoryInfos[j].dalvikPrivateDirty);

                    }
                }
            }
        }

        if (launcherApps.size() > 0) {
            try {
                // Sorts descending by size through MemoryComparator; a throw is logged and the
                // unsorted order is kept.
                Collections.sort(launcherApps, comparator);
            } catch (Throwable e) {
                Logger.logInfo("MemoryUtils e = " + e.getMessage());
            }
        }
        for (int i = 0; i < launcherApps.size(); i++) {
            AppItem item = launcherApps.get(i);
            AppInfo appInfo = new AppInfo();
            appInfo.setIcon(item.getIcon());
            // addProcessInfo stored the package name as appName and the label as pkgName. These
            // crossed calls give the AppInfo the package name as pkgName and the label as appName,
            // with the memory size as usage time.
            appInfo.setPkgName(item.getAppName());
            appInfo.setUsageTime(item.getSize());
            appInfo.setAppName(item.getPkgName());
            // The first item is always added. A later item equal to an existing AppInfo, by
            // AppInfo's own equals, is merged by summing usage time; for example, sizes 3000 and
            // 1200 give 4200.
            if (i == 0) {
                appList.add(appInfo);
            } else if (appList.indexOf(appInfo) != -1) {
                int index = appList.indexOf(appInfo);
                AppInfo existingAppInfo = appList.get(index);
                existingAppInfo.setUsageTime(Long.valueOf(existingAppInfo.getUsageTime() + appInfo.getUsageTime()));
                appList.set(index, existingAppInfo);
            } else {
                appList.add(appInfo);
            }


        }
        return appList;
    }

    /**
     * Adds at most one AppItem per process name: if an item with the same path is already in the
     * list, by AppItem equality, nothing is added. A new item is added only when BoostTaskStore
     * reports the name as fresh, and any exception while reading its pid, label or icon leaves it
     * out.
     */
    private static void addProcessInfo(ActivityManager am, RunningAppProcessInfo running, String appProcessName, List<AppItem> targetList, ApplicationInfo app, Context context) {
        AppItem appItem = new AppItem();
        appItem.setPath(appProcessName);
        if (targetList != null && targetList.contains(appItem)) {
            int index = targetList.indexOf(appItem);
            appItem = targetList.get(index);
        } else {
            if (BoostTaskStore.getInstance().isFresh(appProcessName)) {
                try {
                    appItem.setPid(running.pid);
                    appItem.setAppInfo(app);
                    appItem.setPkgName(context.getPackageManager().getNameForUid(running.uid));
                    // Overwrites the uid-based name set just above with the label users see.
                    appItem.setPkgName(app.loadLabel(context.getPackageManager()).toString());
                    appItem.setAppName(app.packageName);
                    appItem.setIcon(context.getPackageManager().getApplicationIcon(app));
                    targetList.add(appItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * get lancher apps
     *
     * @param pm PackageManager
     * @return Lancher Apps
     */
    public static List<String> getLauncherPackages(PackageManager pm) {
        List<String> launcherPackages;
        if (pm == null) {
            launcherPackages = null;
        } else {
            try {
                // Collects the distinct packages of activities that answer ACTION_MAIN with
                // CATEGORY_LAUNCHER; a null PackageManager or a RuntimeException from the query
                // yields null instead of a list.
                launcherPackages = new ArrayList<>();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> launcherActivities = pm.queryIntentActivities(intent, 0);
                for (ResolveInfo info : launcherActivities) {
                    String packageName = info.activityInfo.packageName;
                    if (!launcherPackages.contains(packageName)) {
                        launcherPackages.add(packageName);
                    }
                }
            } catch (RuntimeException e) {
                launcherPackages = null;
            }
        }
        return launcherPackages;
    }

    /**
     * get running processes
     *
     * @return running processes info
     */
    private static List<RunningAppProcessInfo> getRunningProcesses(ActivityManager am) {
        List<ActivityManager.RunningServiceInfo> serviceList = new ArrayList<ActivityManager.RunningServiceInfo>();
        try {
            // Reads at most 200 running services; if the call throws, the empty list set above
            // stays and the method returns an empty result.
            serviceList = am.getRunningServices(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<RunningAppProcessInfo> appProcessInfos = new ArrayList<>();
        Logger.logDebugFormatted("MemoryUtils: appProcessInfos.size: ", appProcessInfos.size() + "");
        if (serviceList == null || serviceList.size() == 0) {
            return appProcessInfos;
        }
        List<Integer> pids = new ArrayList<Integer>();
        for (ActivityManager.RunningServiceInfo item : serviceList) {
            if (pids == null) {
                break;
            }
            // Skips services with pid 0 and uses each pid once, so a process hosting several
            // services gives one record.
            if (item.pid == 0 || pids.contains(item.pid)) {
                continue;
            }

            pids.add(item.pid);
            String appProcessName = item.process;
            if (appProcessName.contains(":")) {
                appProcessName = item.process.split(":")[0];
            }

            // Builds a process record from the service with its full process name, its pid, and
            // the name cut at the colon as its only package; the uid is copied afterwards.
            RunningAppProcessInfo appProcessInfo = new RunningAppProcessInfo(item.process, item.pid,
                    new String[]{appProcessName});

            appProcessInfo.uid = item.uid;
            appProcessInfos.add(appProcessInfo);
        }
        return appProcessInfos;
    }

    public static void setAppList(List<AppInfo> appList) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getAppList.
        MemoryUtil.appList = appList;
    }

    public static List<AppInfo> getAppList() {
        return appList;
    }


    public static void setEnabled(boolean enabled) {
        MemoryUtil.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
