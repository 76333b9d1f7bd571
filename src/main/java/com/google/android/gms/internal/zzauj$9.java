/*
 * Packages four arguments with their zzauj owner so that one static access$1500 call can run
 * later, on whatever thread executes this Runnable.
 */
package com.google.android.gms.internal;

class zzauj$9 implements Runnable
{
    final zzauj owner;
    final String origin;
    final String name;
    final Object value;
    final long timestamp;

    zzauj$9(final zzauj owner, final String origin, final String name, final Object value, final long timestamp) {
        super();
        this.owner = owner;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // Fields are passed exactly as captured at construction, and none are checked for null
        // here.
        zzauj.access$1500(this.owner, this.origin, this.name, this.value, this.timestamp);
    }
}
