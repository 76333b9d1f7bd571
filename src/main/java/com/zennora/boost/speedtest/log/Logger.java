/*
 * Static wrappers around android.util.Log that do nothing unless enabled is true. Each method
 * either frames the message and adds the caller's class, method, file and line, or logs it as
 * given. The int-returning methods return Log's result when logging and -1 when disabled.
 */
package com.zennora.boost.speedtest.log;

import android.util.Log;

public class Logger {
    // Logger开关，所有启停log只需要控制这一处
    public static boolean enabled = false;

    public static int logError(String message) {
        // The header-less form puts the caller first, e.g. " at a.B.c(B.java:10)\n[MESSAGE] text\n
        // ".
        return enabled ? Log.e(TAG, "" + formatMessage(null, message)) : -1;
    }

    public static int logDebug(String message) {
        return enabled ? Log.d(TAG, "" + formatMessage(null, message)) : -1;
    }

    public static int logDebugFormatted(String header, String message) {
        return enabled ? Log.d(TAG, formatMessage(header, message)) : -1;
    }

    public static int logWifiVerbose(String message) {
        // Passes a non-null header to appendCallerInfo, so the caller trace follows the message
        // with no line break.
        return enabled ? Log.v(WIFI_TAG, "" + appendCallerInfo("jordan", message)) : -1;
    }

    public static int logVerbose(String message) {
        return enabled ? Log.v("jordan", "" + appendCallerInfo("jordan", message)) : -1;
    }

    public static int logDebugWb(String message) {
        return enabled ? Log.d("dev_casey", "" + appendCallerInfo("dev_casey", message)) : -1;
    }

    public static int logDebugWithTag(String tag, String message) {
        // A null tag takes the other branch of appendCallerInfo and puts a line break before the
        // caller trace.
        return enabled ? Log.d(tag, "" + appendCallerInfo(tag, message)) : -1;
    }

    public static int logInfo(String message) {
        return enabled ? Log.i("dev_casey", "" + appendCallerInfo("dev_casey", message)) : -1;
    }

    // Log tags and message format
    private static final String TAG = "wifiBooster";
    private static final String WIFI_TAG = "WIFI_TAG";
    private static final String LOG_FORMAT = "[%s] %s";

    private static String formatMessage(String header, String body) {
        if(header == null) {
            return callerInfo() + String.format(LOG_FORMAT, "MESSAGE", body + "\n ");
        } else {
            return String.format(LOG_FORMAT, header, body) + callerInfo();
        }
    }

    // Frame 3 is the code that called the public logging method
    private static String callerInfo() {
        // Counting frames, 0 is this method, 1 formatMessage and 2 the public method; with three
        // or fewer frames nothing is added.
        StackTraceElement stackTraceElements[] = (new Throwable()).getStackTrace();
        return stackTraceElements.length <= 3 ? "" :" at "+stackTraceElements[3].getClassName() + "."
                + stackTraceElements[3].getMethodName() + "(" + stackTraceElements[3].getFileName()
                +":" + stackTraceElements[3].getLineNumber() + ")\n";
    }

    private static String appendCallerInfo(String header, String body) {
        if(header == null) {
            return body + "\n " + callerTrace();
        } else {
            return body+ callerTrace();
        }
    }

    private static String callerTrace() {
        // The same frame count holds through appendCallerInfo, so both helpers must stay exactly
        // one call below the public method to name the right caller.
        StackTraceElement stackTraceElements[] = (new Throwable()).getStackTrace();
        return stackTraceElements.length <= 3 ? "" :
            "      -->"+stackTraceElements[3].getClassName() + "."
                + stackTraceElements[3].getMethodName() + "("+stackTraceElements[3].getFileName()
                +":" + stackTraceElements[3].getLineNumber() + ")";
    }

    public static void logDebugPlain(String plainMessage) {
        if(enabled){
            // Logs the message as given under a fixed tag, with no caller info and no return
            // value.
            Log.d("morgan",plainMessage);
        }

    }

    public static void logDebugTagged(String tag, String plainMessage) {
        if(enabled) {
            Log.d(tag,plainMessage);
        }
   }
}
