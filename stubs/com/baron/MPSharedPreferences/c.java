/*
 * Stand-in for the outside preferences library com.baron.MPSharedPreferences, which no registry
 * here serves (its class and method names are the library's obfuscated ones, kept as called).
 * a(Context, String) opens the app's named SharedPreferences once, from Application.onCreate, and
 * b() hands those preferences to the app's settings.
 */
package com.baron.MPSharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class c {

    private static SharedPreferences preferences;

    private c() {
    }

    /** Opens (creating if need be) the preferences file of this name for the whole process. */
    public static synchronized void a(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The preferences opened by a(Context, String); null before that call. */
    public static synchronized SharedPreferences b() {
        return preferences;
    }
}
