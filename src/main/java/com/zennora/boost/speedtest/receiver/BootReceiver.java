/*
 * Starts BoosterService with an explicit, package-scoped intent on any broadcast it receives,
 * without checking the action. A refused start, such as a background-start restriction, is only
 * printed.
 */
package com.zennora.boost.speedtest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zennora.boost.speedtest.BoosterService;

public class BootReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent serviceIntent = new Intent(context, BoosterService.class);
            serviceIntent.setPackage(context.getPackageName());
            try {
                context.startService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
