/*
 * Posts and removes two custom-layout notifications, one for a new Wi-Fi connection and one
 * showing a boost percentage, and sends control intents to BoosterService. Both show methods
 * return early when notifications are disabled in AppSettings and pick a black or default layout
 * from the same settings. When tapped, they open BoosterScanActivity with a boost_action extra of
 * 1001 or 1002. Each notification's id is the int of its title string resource, so the matching
 * cancel method must use that same resource. optStatusBar expands or collapses the status bar
 * panel through reflection.
 */
package com.zennora.boost.speedtest.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.BoosterService;
import com.zennora.boost.speedtest.log.Logger;
import com.zennora.boost.speedtest.ui.activity.BoosterScanActivity;
import com.wifimaster.R;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class NotificationUtil {
    /**
     * show notification for connect wifi
     */
    public static void showWifiNotification() {
        if (!AppSettings.getInstance().isNotificationEnabled()) {
            Logger.logDebugTagged("noti", "don't show noti");
            return;//just return if can't show notification
        }
        Map<String, String> noti_map = new HashMap<>();
        noti_map.put("num", "1001");//1001 notification
        //init builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BoosterApplication.getInstance());
        RemoteViews contentView;
        // The black style setting selects the dark layout variant; both layouts must contain the
        // view ids set below.
        if (AppSettings.getInstance().isBlackNotificationStyle()) {
            contentView = new RemoteViews(BoosterApplication.getInstance().getPackageName(), R.layout.customize_notify_bar_black);
        } else {
            contentView = new RemoteViews(BoosterApplication.getInstance().getPackageName(), R.layout.customize_notify_bar);
        }
        contentView.setTextViewText(R.id.customize_bar_title, BoosterApplication.getInstance().getString(R.string.new_wifi_title));
        contentView.setTextViewText(R.id.customize_bar_content, BoosterApplication.getInstance().getString(R.string.new_wifi_content));
        
        builder.setSmallIcon(R.mipmap.ic_logo_small);
        builder.setContent(contentView);

        

        Intent notifyIntent = new Intent(BoosterApplication.getInstance(), BoosterScanActivity.class);
        notifyIntent.putExtra("boost_action", "1001");
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code differs from the boost notification's, so the two PendingIntents to the
        // same activity stay distinct; FLAG_CANCEL_CURRENT replaces any earlier one, so the
        // current extras are used.
        PendingIntent notifyPend = PendingIntent.getActivity(BoosterApplication.getInstance(), R.mipmap.ic_logo, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(notifyPend);


        
        Notification mNotification = builder.build();
        // Plain assignment replaces whatever flags the builder set with auto-cancel alone, so a
        // tap dismisses the notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager mManager = (NotificationManager) BoosterApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // The title string resource id doubles as the notification id, and
            // cancelWifiNotification reuses it.
            mManager.notify(R.string.new_wifi_title, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel notification for connect wifi
     */
    public static void cancelWifiNotification() {
        NotificationManager mManager = (NotificationManager) BoosterApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            mManager.cancel(R.string.new_wifi_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show booster notification
     */
    public static void showBoostNotification(int percent) {
        if (!AppSettings.getInstance().isNotificationEnabled()) {
            Logger.logDebugTagged("noti", "don't show noti");
            return;
        }
        Map<String, String> noti_map = new HashMap<>();
        noti_map.put("num", "1002");//1002 notification
        //init builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(BoosterApplication.getInstance());
        RemoteViews contentView;
        if (AppSettings.getInstance().isBlackNotificationStyle()) {
            contentView = new RemoteViews(BoosterApplication.getInstance().getPackageName(), R.layout.customize_notify_booster_bar_black);
        } else {
            contentView = new RemoteViews(BoosterApplication.getInstance().getPackageName(), R.layout.customize_notify_booster_bar);
        }
        contentView.setTextViewText(R.id.customize_bar_title, BoosterApplication.getInstance().getString(R.string.noti_boost_title));
        // The percent is shown as given, so 37 becomes "37%"; no range check is made.
        contentView.setTextViewText(R.id.customize_bar_content_percent, percent + "%");
        
        builder.setSmallIcon(R.mipmap.ic_logo_small);
        builder.setContent(contentView);

        

        Intent notifyIntent = new Intent(BoosterApplication.getInstance(), BoosterScanActivity.class);
        notifyIntent.putExtra("boost_action", "1002");
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent notifyPend = PendingIntent.getActivity(BoosterApplication.getInstance(), R.mipmap.ic_logo_small, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(notifyPend);


        
        Notification mNotification = builder.build();
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager mManager = (NotificationManager) BoosterApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Uses the boost title resource as the id, so a later post replaces this one and
            // cancelBoostNotification can remove it.
            mManager.notify(R.string.noti_boost_title, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel notification for booster
     */
    public static void cancelBoostNotification() {
        NotificationManager mManager = (NotificationManager) BoosterApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            mManager.cancel(R.string.noti_boost_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send cancel noti message to service
     */
    public static void sendCancelNotiAction() {
        // BoosterService acts on the noti_cancel_action extra, and setPackage keeps the intent
        // inside this app.
        Intent refreshIntent = new Intent(BoosterApplication.getInstance(), BoosterService.class);
        refreshIntent.putExtra("noti_cancel_action", true);
        refreshIntent.setPackage(BoosterApplication.getInstance().getPackageName());
        BoosterApplication.getInstance().startService(refreshIntent);
    }

    /**
     * expand/collapse status bar
     * 
     * @param expand
     *            true expands the panel, false collapses it
     */
    @Keep
    public static void optStatusBar(boolean expand) {
        // StatusBarManager is not public API, so its methods are found by name. Up to JELLY_BEAN
        // (API 16) they are expand and collapse; on later versions they are
        // expandNotificationsPanel and collapsePanels. A null service does nothing, and any
        // failure in lookup, access or invocation is caught and printed.
        int currentApiVersion = Build.VERSION.SDK_INT;
        try {
            Object statusBarManager = BoosterApplication.getInstance().getSystemService("statusbar");
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");
            Method method = null;
            if (statusBarManager != null) {
                if (currentApiVersion <= Build.VERSION_CODES.JELLY_BEAN) {
                    if (expand)
                        method = statusBarManagerClass.getMethod("expand");
                    else
                        method = statusBarManagerClass.getMethod("collapse");
                } else {
                    if (expand)
                        method = statusBarManagerClass.getMethod("expandNotificationsPanel");
                    else
                        method = statusBarManagerClass.getMethod("collapsePanels");
                }
                method.setAccessible(true);
                method.invoke(statusBarManager);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
