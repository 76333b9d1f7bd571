/*
 * Routes main screen messages to MainActivity: codes 1, 2 and 3 call the init, update and refresh
 * handlers, and any other code is ignored. Messages that arrive after the activity is gone are
 * dropped before the switch.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.app.Activity;
import android.os.Message;

import com.zennora.boost.speedtest.utils.ActivityHandler;

class MainHandler extends ActivityHandler {

  final MainActivity activity;

  MainHandler(MainActivity activity, Activity target) {
    super(target);
    this.activity = activity;
  }

  @Override public void handleMessage(Message message) {
    if (isActivityGone()) {
      return;
    }

    switch (message.what) {
      case 1:
        activity.handleInitMessage();
        break;
      case 2:
        activity.handleUpdateMessage();
        break;
      case 3:
        activity.handleRefreshMessage();
        break;
      default:
        break;
    }
  }
}
