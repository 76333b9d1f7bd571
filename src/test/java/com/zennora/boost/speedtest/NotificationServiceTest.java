/*
 * Checks the notifications BoosterService and the app's receivers post, reading them from
 * Robolectric's notification shadow by id. Robolectric does not run started services itself, so
 * each test takes the recorded start intent and builds the service by hand. connectWifi fakes a
 * background-process identity and a Wi-Fi connection so that the Application's connectivity
 * receiver reacts as it would in that process. The three fields share one NotificationManager, so
 * every assertion sees what any component posted or cancelled.
 */
package com.zennora.boost.speedtest;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.wifimaster.R;
import com.zennora.boost.speedtest.callback.NetworkStateMonitor;
import com.zennora.boost.speedtest.receiver.TaskReceiver;
import com.zennora.boost.speedtest.ui.activity.BoosterScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 7, the notifications: the trim start shows the boost notification, the cancel start removes
 * both, a tap opens the booster scan; the background process tells of a new Wi-Fi network once.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same manager instance is cancelled directly in the second test, and its shadow records
     * posts and cancels.
     */
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @Test
    public void trimShowsBoostNotificationCancelRemovesBothTapOpensScan() throws Exception {
        // With 350 of 1000 units free, 650 are in use, which the notification shows as (1000 -
        // 350) / 1000 = 65%.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1000;
        memory.availMem = 350;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // An explicit broadcast to TaskReceiver; the idle below delivers it, and the service start
        // it records is taken on the next line.
        app.sendBroadcast(new Intent(app, TaskReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the service from the recorded intent and runs onStartCommand with flags 0 and
        // start id 1; the controller is kept so the cancel start can be sent to the same instance.
        ServiceController<BoosterService> service = Robolectric.buildService(BoosterService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The boost notification is looked up under the id R.string.noti_boost_title.
        Notification boost = notifications.getNotification(R.string.noti_boost_title);
        // contentView is a RemoteViews, so apply inflates it into real views whose texts can be
        // read.
        TextView percent = boost.contentView.apply(app, null).findViewById(R.id.customize_bar_content_percent);
        assertEquals("65%", percent.getText().toString());
        // Firing the PendingIntent makes the shadow record the activity start it wraps.
        boost.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BoosterScanActivity.class.getName(), opened.getComponent().getClassName());
        // The booster scan receives the extra boost_action with the string "1002".
        assertEquals("1002", opened.getStringExtra("boost_action"));

        connectWifi("\"home\"");
        assertTrue(notifications.getNotification(R.string.new_wifi_title) != null);
        // A second start (start id 2) with noti_cancel_action must leave zero notifications, so it
        // removes the new-Wi-Fi one as well as the boost one.
        service.withIntent(new Intent().putExtra("noti_cancel_action", true)).startCommand(0, 2);
        assertEquals(0, notifications.size());
    }

    @Test
    public void bootStartsTheServiceAndANewWifiIsToldOncePerNetwork() {
        // An implicit boot broadcast: the receiver that handles it must start BoosterService,
        // which is checked on the next lines.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BoosterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        connectWifi("\"home\"");
        assertTrue(notifications.getNotification(R.string.new_wifi_title) != null);
        // Clears the first notice, so a repost for the same network would show up again; the null
        // on the next check means none was posted.
        manager.cancelAll();
        connectWifi("\"home\"");
        assertNull(notifications.getNotification(R.string.new_wifi_title));
        // A different SSID counts as a new network, so the notice is posted again.
        connectWifi("\"office\"");
        assertTrue(notifications.getNotification(R.string.new_wifi_title) != null);
    }

    /**
     * In the background process, goes offline, then joins the network: two connectivity broadcasts
     * to the receiver the Application registered (the first event of a process only reads the state).
     */
    private void connectWifi(String ssid) {
        // The process entry carries the test's own pid with the package name plus ":bg", so code
        // that finds the current process by pid sees the background process.
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":bg", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(bg));
        // Clears any listener on the shared monitor singleton before the two broadcasts.
        NetworkStateMonitor.getInstance().setListener(null);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the first broadcast reports the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is passed in quotes, the form WifiInfo reports for a UTF-8 network name.
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // A connected, available Wi-Fi network for the second broadcast, which is the one that can
        // trigger the notice.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
