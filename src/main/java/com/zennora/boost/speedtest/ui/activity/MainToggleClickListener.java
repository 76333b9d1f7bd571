/*
 * Lets the activity swallow a single click: when skipNextClick is set, the click only clears the
 * flag, so the next click takes the other branch, which builds an event map with state 0.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.view.View;

import java.util.HashMap;

/**
 * Handles click event
 */
class MainToggleClickListener implements View.OnClickListener {
  final MainActivity activity;

  MainToggleClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View view) {
    if(activity.skipNextClick) {
      activity.skipNextClick = false;
    } else {
      HashMap<String, String> eventValue = new HashMap<>();
      eventValue.put("state", "0");
    }
  }
}
