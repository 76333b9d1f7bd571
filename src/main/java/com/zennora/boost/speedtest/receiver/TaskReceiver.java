/*
 * On any broadcast, sends BoosterService a start intent flagged with the boolean extra
 * booster_triming_action. The intent is built from the application instance rather than from the
 * receiver's context.
 */
package com.zennora.boost.speedtest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennora.boost.speedtest.BoosterApplication;
import com.zennora.boost.speedtest.BoosterService;

public class TaskReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent trimMemoryIntent =new Intent(BoosterApplication.getInstance(), BoosterService.class);
        trimMemoryIntent.setPackage(BoosterApplication.getInstance().getPackageName());
        trimMemoryIntent.putExtra("booster_triming_action",true);
        // Unlike BootReceiver, no exception handling wraps this start, so an exception from
        // startService leaves onReceive.
        BoosterApplication.getInstance().startService(trimMemoryIntent);
    }
}
