/*
 * Drives the booster flow from MainActivity through scan, list and result, with packages and
 * running services faked through the shadows. MemoryShadow answers per-process memory from the
 * pid, so each pid maps to a known memory size. Each screen is built from the intent the previous
 * one started, found by next(), and frames() advances time while drawing so that animations and
 * layout animations run. The services list keeps every running() call of one test, because
 * setServices replaces the whole list each time.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.model.app.AppInfo;
import com.zennora.boost.speedtest.sqlite.BoostContract;
import com.zennora.boost.speedtest.ui.view.BoosterScanNewView;
import com.zennora.boost.speedtest.utils.MemoryUtil;
import com.zennora.boost.speedtest.utils.NetworkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi booster: scan, list, boost, result (JOBS.md job 4). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoosterTest.MemoryShadow.class)
public class BoosterTest {

    /** Robolectric does not answer getProcessMemoryInfo: here a process uses 10 KB per unit of its pid. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * dalvikPrivateDirty is in kilobytes, so pid 300 gives 3000 KB, which the list shows as
         * 3000 / 1024 = "2.93MB".
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPrivateDirty = pids[i] * 10;
            }
            return infos;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Grows over one test's running() calls and is republished in full each time.
     */
    private final List<RunningServiceInfo> services = new ArrayList<>();

    @Before
    public void setUp() {
        // Network type 0 is online; the offline test sets 99.
        NetworkState.getInstance().setNetworkType(0);
        // the task store's database outlives a test in this JVM
        app.getContentResolver().delete(BoostContract.TaskColumns.CONTENT_URI, null, null);
    }

    @Test
    public void boostThreeRunningApps() {
        // Pids 100, 200 and 300 give 1000, 2000 and 3000 KB through MemoryShadow.
        runningApp("com.alpha", 0, true, 100);
        runningApp("com.beta", 0, true, 200);
        runningApp("com.gamma", 0, true, 300);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wifi_booster).performClick();
        BoosterScanActivity scan = Robolectric.buildActivity(BoosterScanActivity.class, next(BoosterScanActivity.class)).setup().get();
        // Up to 200 rounds of 20 ms of frames (4 s) until the third icon appears; a fourth slot
        // stays invisible with three apps.
        for (int i = 0; i < 200 && scan.appIconViews.get(2).getVisibility() != View.VISIBLE; i++) {
            frames(scan, 20);
        }
        assertEquals(View.VISIBLE, scan.appIconViews.get(2).getVisibility());
        assertNotNull(((ImageView) scan.appIconViews.get(2)).getDrawable());
        assertEquals(View.INVISIBLE, scan.appIconViews.get(3).getVisibility());

        // One more second lets the scan end and start BoosterActivity.
        frames(scan, 1000);
        BoosterActivity booster = Robolectric.buildActivity(BoosterActivity.class, next(BoosterActivity.class)).setup().get();
        frames(booster, 3000);
        assertEquals("3 apps", booster.appNumText.getText().toString());
        assertEquals(View.VISIBLE, booster.boostButton.getVisibility());
        // Rows are ordered by memory, largest first; the bar is relative to the largest: 2000 /
        // 3000 = 66.7, shown as 66.
        assertRow(booster.appRecyclerView.getChildAt(0), "Gamma", "2.93MB", 100);
        assertRow(booster.appRecyclerView.getChildAt(1), "Beta", "1.95MB", 66);
        // Tapping a row unticks it, and the count drops to 2.
        booster.appRecyclerView.getChildAt(1).performClick();
        assertFalse(((CheckBox) booster.appRecyclerView.getChildAt(1).findViewById(R.id.item_app_check)).isChecked());
        assertEquals("2 apps", booster.appNumText.getText().toString());

        booster.boostButton.performClick();
        frames(booster, 400);
        // The shadow keeps the last package passed to killBackgroundProcesses; the ticked apps are
        // Gamma and Alpha, and Alpha comes last.
        assertEquals("com.alpha", shadowOf(activityManager).getBackgroundPackage());
        // Only the unticked app stays in the list after the boost.
        assertEquals(1, booster.appList.size());
        assertEquals("Beta", booster.appList.get(0).getAppName());
        Intent done = next(BoosterResultActivity.class);
        // is_boosted_all is false because one app was left.
        assertFalse(done.getBooleanExtra("is_boosted_all", true));

        BoosterResultActivity result = Robolectric.buildActivity(BoosterResultActivity.class, done).setup().get();
        frames(result, 3000);
        // Strips everything but the digits to read the rate, which lies between 2 and 4.
        int rate = Integer.parseInt(result.finalTitleText.getText().toString().replaceAll("\\D", ""));
        assertTrue("rate " + rate, rate >= 2 && rate <= 4);
        assertEquals("Boosted by " + rate + "%", result.finalTitleText.getText().toString());
        assertEquals("Stopped 2 apps", result.finalContentText.getText().toString());
        // Showing the result pins one shortcut.
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertEquals(View.VISIBLE, result.speedLayout.getVisibility());
        result.speedLayout.performClick();
        assertNotNull(next(WBSpeedTestActivity.class));

        // within 15 minutes the boosted apps are left out
        BoosterScanActivity again = Robolectric.buildActivity(BoosterScanActivity.class).setup().get();
        // The scan leaves out packages boosted within the last 15 minutes, so only com.beta is
        // listed.
        assertEquals(1, again.appList.size());
        assertEquals("com.beta", again.appList.get(0).getPkgName());
    }

    @Test
    public void appListMergesProcessesAndOrdersByMemory() {
        // Each case below is dropped except com.small and com.big: a system flag, no launcher
        // entry, pid 0, and the app's own package are all excluded.
        runningApp("com.small", 0, true, 100);
        runningApp("com.big", 0, true, 500);
        // A second process of com.big, named with a ":remote" suffix, is counted under com.big.
        running("com.big:remote", 900);
        runningApp("com.system", ApplicationInfo.FLAG_SYSTEM, true, 700);
        runningApp("com.nolauncher", 0, false, 800);
        runningApp("com.stopped", 0, true, 0);
        running(app.getPackageName(), 600);

        List<AppInfo> apps = MemoryUtil.getRunningAppList(app);
        // Only the two ordinary launcher apps are left, and the one with more memory comes first.
        assertEquals(2, apps.size());
        assertEquals("com.big", apps.get(0).getPkgName());
        assertEquals("Big", apps.get(0).getAppName());
        assertEquals("com.small", apps.get(1).getPkgName());
        // Usage is the shadow's memory for pid 100: 100 * 10 = 1000.
        assertEquals(1000, apps.get(1).getUsageTime());
    }

    @Test
    public void countLabelAndNothingTicked() {
        BoosterActivity booster = boosterWith(2);
        assertEquals("2 apps", booster.appNumText.getText().toString());
        booster.appRecyclerView.getChildAt(0).performClick();
        // One ticked app gives the singular "1 app".
        assertEquals("1 app", booster.appNumText.getText().toString());
        booster.appRecyclerView.getChildAt(1).performClick();
        // With nothing ticked, the count label is hidden.
        assertEquals(View.INVISIBLE, booster.appNumText.getVisibility());
        booster.boostButton.performClick();
        frames(booster, 400);
        // A boost with nothing ticked only shows a toast: no package is killed and no screen is
        // started.
        assertEquals(app.getString(R.string.booster_none_selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activityManager).getBackgroundPackage());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Ticking a row again brings the label back.
        booster.appRecyclerView.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, booster.appNumText.getVisibility());
        assertEquals("1 app", booster.appNumText.getText().toString());
    }

    @Test
    public void allBoostedAndRateBounds() {
        BoosterActivity booster = boosterWith(2);
        // With two apps, the rate shown before boosting is between 2% and 4%.
        int shown = Integer.parseInt(booster.improvedText.getText().toString().replace("%", ""));
        assertTrue("rate " + shown, shown >= 2 && shown <= 4);
        booster.boostButton.performClick();
        frames(booster, 400);
        Intent done = next(BoosterResultActivity.class);
        // Boosting every listed app sets is_boosted_all, and the rate is passed on as a string
        // such as "3%".
        assertTrue(done.getBooleanExtra("is_boosted_all", false));
        String rate = done.getStringExtra("booster_speed_improved");
        assertTrue(rate, rate.matches("[234]%"));
        BoosterResultActivity result = Robolectric.buildActivity(BoosterResultActivity.class, done).setup().get();
        assertEquals("Boost complete", result.titleText.getText().toString());
        assertEquals("All listed apps were stopped. Boost rate " + rate, result.contentText.getText().toString());
        // With 48 apps, the rate shown is 47%.
        assertEquals("47%", boosterWith(48).improvedText.getText().toString());
    }

    @Test
    public void noAppsOfflineResultAndBack() {
        NetworkState.getInstance().setNetworkType(99);
        BoosterScanActivity scan = Robolectric.buildActivity(BoosterScanActivity.class).setup().get();
        // Offline with no apps, the scan finishes itself within 2.1 s and starts the result
        // screen.
        frames(scan, 2100);
        assertTrue(scan.isFinishing());
        BoosterResultActivity result = Robolectric.buildActivity(BoosterResultActivity.class, next(BoosterResultActivity.class)).setup().get();
        frames(result, 3000);
        assertEquals(app.getString(R.string.booster_res_all_title), result.finalTitleText.getText().toString());
        assertEquals(app.getString(R.string.booster_res_content), result.finalContentText.getText().toString());
        assertEquals(app.getString(R.string.booster_res_new_none_connection_button), result.speedButtonText.getText().toString());
        result.speedLayout.performClick();
        // The button leads to MainActivity with NO_CONNECTION_TO_WIFI_LIST set to 1.
        assertEquals(1, next(MainActivity.class).getIntExtra("NO_CONNECTION_TO_WIFI_LIST", 0));

        // the shortcut is added once, even when the launcher has let it go since
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        // Clearing the pinned shortcuts does not make a second result screen pin one again, so the
        // 0 count shows the app remembers it already added one.
        ShadowShortcutManager.reset();
        BoosterResultActivity second = Robolectric.buildActivity(BoosterResultActivity.class).setup().get();
        assertEquals(0, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        // Back starts MainActivity with back_main_show_score_dialog set to -1 and finishes the
        // result screen.
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, next(MainActivity.class).getIntExtra("back_main_show_score_dialog", 0));
        assertTrue(second.isFinishing());
    }

    /** The scan view made in code (one or three arguments) runs its scan and draws. */
    @Test
    public void scanViewMadeInCodeDraws() {
        // Both code constructors are checked: one takes only a Context, the other takes an
        // attribute set and a style.
        for (BoosterScanNewView view : new BoosterScanNewView[]{new BoosterScanNewView(app), new BoosterScanNewView(app, null, 0)}) {
            // Measure and layout give the view a 300 by 400 size before the scan runs and the view
            // draws.
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 400);
            view.startScan();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            view.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
        }
    }

    /**
     * Sets the list straight into MemoryUtil, skipping the scan; each app uses 1024 for usage.
     */
    private BoosterActivity boosterWith(int count) {
        List<AppInfo> apps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AppInfo info = new AppInfo();
            info.setPkgName("com.app" + i);
            info.setAppName("App " + i);
            info.setUsageTime(1024);
            apps.add(info);
        }
        MemoryUtil.setAppList(apps);
        BoosterActivity booster = Robolectric.buildActivity(BoosterActivity.class).setup().get();
        frames(booster, 3000);
        return booster;
    }

    private static void assertRow(View row, String name, String memory, int bar) {
        assertEquals(name, ((TextView) row.findViewById(R.id.item_app_name)).getText().toString());
        assertEquals(memory, ((TextView) row.findViewById(R.id.item_app_memory)).getText().toString());
        assertEquals(bar, ((ProgressBar) row.findViewById(R.id.item_app_percent_mem)).getProgress());
        assertTrue(((CheckBox) row.findViewById(R.id.item_app_check)).isChecked());
    }

    /**
     * Runs the clock in frames and draws each, as a device does: the list's layout animation runs
     * only in draw, which Robolectric leaves out, at the frame time ViewRootImpl would set.
     */
    private static void frames(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized once from the root; the Math.max keeps it at least 1 by 1 before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Copies the current uptime into the attach info's drawing time, so the layout
            // animation reads the clock that idleFor advanced.
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * Pops recorded starts until one targets the given class, dropping the others, and fails if
     * none is left.
     */
    private Intent next(Class<?> target) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(target.getName()));
        assertNotNull(target.getSimpleName() + " not started", intent);
        return intent;
    }

    private void runningApp(String pkg, int flags, boolean launcher, int pid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The label comes from the package name after "com.": "com.alpha" gives "A" + "lpha" =
        // "Alpha".
        info.applicationInfo.nonLocalizedLabel = pkg.substring(4, 5).toUpperCase() + pkg.substring(5);
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Only apps with this entry answer a MAIN/LAUNCHER query, which the app list uses to drop
        // the others.
        if (launcher) {
            ResolveInfo entry = new ResolveInfo();
            entry.activityInfo = new ActivityInfo();
            entry.activityInfo.packageName = pkg;
            entry.activityInfo.name = pkg + ".Main";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), entry);
        }
        running(pkg, pid);
    }

    private void running(String process, int pid) {
        RunningServiceInfo service = new RunningServiceInfo();
        service.process = process;
        service.pid = pid;
        services.add(service);
        // The full list is set each time, so earlier processes stay visible to the code under
        // test.
        shadowOf(activityManager).setServices(services);
    }
}
