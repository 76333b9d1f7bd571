/*
 * Counts the activities that are between onActivityStarted and onActivityStopped and logs when
 * that count goes from 0 to 1 (the app comes to the foreground) and back to 0 (it goes to the
 * background); the other callbacks only log the activity's class name. One lazily created instance
 * is shared through getInstance.
 */
package com.zennora.boost.speedtest;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zennora.boost.speedtest.log.Logger;


/**
 * Follows every activity of the app: how many are started (the app is in the foreground while
 * any is).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built tracker.
     */
    private static volatile ActivityTracker instance;

    private int startedCount = 0;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.logDebugWithTag("activity", "created " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (1, foreground logged), B starts before A stops (2, nothing logged), A
        // stops (1), B stops (0, background logged).
        startedCount++;
        if (startedCount == 1) {
            Logger.logDebugWithTag("activity", "app to foreground");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The floor keeps a stop with no matching start from taking the count below 0; such a stop
        // still logs background.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            Logger.logDebugWithTag("activity", "app to background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.logDebugWithTag("activity", "save state " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.logDebugWithTag("activity", "destroyed " + activity.getClass().getSimpleName());
    }
}
