package com.google.android.gms.internal;

/**
 * Holds these arguments from construction so the forwarded call can run later, on whichever thread
 * executes this task.
 */
class zzauj$9 implements Runnable
{
    final zzauj zzbvb;
    final String zzbuO;
    final String val$name;
    final Object zzbvl;
    final long zzbvg;

    zzauj$9(final zzauj owner, final String origin, final String name, final Object value, final long timestamp) {
        super();
        this.zzbvb = owner;
        this.zzbuO = origin;
        this.val$name = name;
        this.zzbvl = value;
        this.zzbvg = timestamp;
    }

    @Override
    public void run() {
        zzauj.access$1500(this.zzbvb, this.zzbuO, this.val$name, this.zzbvl, this.zzbvg);
    }
}
