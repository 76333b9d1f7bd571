/*
 * Stand-in for an internal class of Google Play services analytics (com.google.android.gms.internal),
 * which is not served here; it exists so the given zzauj$9 task compiles and runs. The task forwards
 * a user property (origin, name, value, time) through access$1500, which records it here as the
 * property's latest value. No nested or anonymous classes: zzauj$9 is a file of its own.
 */
package com.google.android.gms.internal;

import java.util.HashMap;
import java.util.Map;

public class zzauj {

    private final Map<String, Object[]> userProperties = new HashMap<String, Object[]>();

    static void access$1500(zzauj owner, String origin, String name, Object value, long timestamp) {
        owner.setUserProperty(origin, name, value, timestamp);
    }

    /** Keeps the newest value per name; an older timestamp does not replace a newer one. */
    private synchronized void setUserProperty(String origin, String name, Object value, long timestamp) {
        Object[] current = userProperties.get(name);
        if (current != null && (Long) current[2] > timestamp) {
            return;
        }
        userProperties.put(name, new Object[] {origin, value, timestamp});
    }
}
