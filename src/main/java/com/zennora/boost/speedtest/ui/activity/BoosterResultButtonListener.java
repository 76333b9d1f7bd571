/*
 * Sends the user on from the boost result screen and closes that screen. If the network state
 * reports type 99, it returns to MainActivity with the NO_CONNECTION_TO_WIFI_LIST extra set to 1
 * and clears the activities above it. Otherwise it opens the speed test screen.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.content.Intent;
import android.view.View;

import com.zennora.boost.speedtest.utils.NetworkState;

class BoosterResultButtonListener implements View.OnClickListener {
  final BoosterResultActivity activity;

  BoosterResultButtonListener(BoosterResultActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {

    if (NetworkState.getInstance().getNetworkType() == 99) {
      Intent startApp = new Intent(activity, MainActivity.class);
      startApp.putExtra("NO_CONNECTION_TO_WIFI_LIST", 1);
      startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(startApp);
      activity.finish();
    } else {
      activity.startActivity(new Intent(activity, WBSpeedTestActivity.class));
      activity.finish();
    }
  }
}
