/*
 * Forwards each broadcast intent with a non-null action to the controller's handler as a
 * MSG_BROADCAST message carrying the intent, so it is processed on the handler's thread; with no
 * handler the broadcast is dropped.
 */
package com.zennora.boost.speedtest.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class ConnectivityReceiver extends BroadcastReceiver {
    final LocationUtils controller;

    ConnectivityReceiver(LocationUtils controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(this.controller.handler != null && intent != null && intent.getAction() != null) {
            Message message = new Message();
            message.what = LocationUtils.MSG_BROADCAST;
            message.obj = intent;
            this.controller.handler.sendMessage(message);
        }
    }
}
