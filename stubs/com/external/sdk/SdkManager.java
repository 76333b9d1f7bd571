/*
 * Stand-in for an outside SDK (com.external.sdk) that is not served here. The main screen hands it
 * a LaunchListener when it starts; here the launch has nothing to fetch, so it reports its result
 * on the main thread: RESULT_OK, or RESULT_CANCELLED when the activity is already finishing.
 */
package com.external.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class SdkManager {

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCELLED = 1;

    public interface LaunchListener {
        void onResult(int status, String message);
    }

    private SdkManager() {
    }

    public static void launch(final Activity activity, final LaunchListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    listener.onResult(RESULT_CANCELLED, "activity finishing");
                } else {
                    listener.onResult(RESULT_OK, "launched");
                }
            }
        });
    }
}
