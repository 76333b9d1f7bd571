/*
 * Stand-in for an outside launcher SDK (com.app.launcher) that is not served here. The app starts
 * it once from Application.onCreate with its channel id and a callback; here it keeps the three,
 * starts once per process, and tells the callback which channel it was started for.
 */
package com.app.launcher;

import android.app.Application;

public final class SdkLauncher {

    /** What the launcher asks of, and tells, the app that starts it. */
    public interface Callback {

        /** The application the launcher works for. */
        Application getApplication();

        /** Told once, when the launcher has started for this channel. */
        void onInitialized(String channel);
    }

    private static final SdkLauncher INSTANCE = new SdkLauncher();

    private Application application;
    private String channel;
    private Callback callback;

    private SdkLauncher() {
    }

    public static SdkLauncher getInstance() {
        return INSTANCE;
    }

    /** Later calls in the same process are ignored. */
    public synchronized void initialize(Application application, String channel, Callback callback) {
        if (this.application != null) {
            return;
        }
        this.application = application;
        this.channel = channel;
        this.callback = callback;
        if (callback != null) {
            callback.onInitialized(channel);
        }
    }
}
