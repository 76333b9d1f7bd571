/*
 * The callback is read on each change, so a callback set or cleared later takes effect on the next
 * toggle; while it is null, the change is dropped.
 */
package com.zennora.boost.speedtest.ui.activity;

import android.widget.CompoundButton;

/**
 * Forwards the checked state to the activity's toggle callback
 */
class MainCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final MainActivity activity;

  MainCheckedChangeListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onCheckedChanged(CompoundButton powerBtn, boolean isChecked) {
    if (activity.toggleCallback != null) activity.toggleCallback.onToggled(isChecked);
  }
}
