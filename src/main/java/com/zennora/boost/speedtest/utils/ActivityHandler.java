package com.zennora.boost.speedtest.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its activity weakly, so pending messages do not keep a closed screen alive.
 */
public abstract class ActivityHandler extends Handler {

    private final WeakReference<Activity> activityReference;

    public ActivityHandler(Activity activity) {
        activityReference = new WeakReference<>(activity);
    }

    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    /**
     * True once the activity has been collected.
     */
    public boolean isReleased() {
        return activityReference.get() == null;
    }

    /**
     * True once the activity has been collected, is finishing or is destroyed.
     */
    public boolean isActivityGone() {
        Activity activity = activityReference.get();
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
}
