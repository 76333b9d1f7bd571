package com.zennora.boost.speedtest.utils;

import android.app.Application;

/**
 * Keeps the Application, a context that lives as long as the process.
 */
public class AppUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
