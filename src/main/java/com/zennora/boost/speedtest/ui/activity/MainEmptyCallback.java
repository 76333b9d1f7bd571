/*
 * Receives the SDK launch result as a status code and a message, and takes no action on either.
 */
package com.zennora.boost.speedtest.ui.activity;

import com.external.sdk.SdkManager;

class MainEmptyCallback implements SdkManager.LaunchListener {
  final MainActivity activity;

  MainEmptyCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onResult(int status, String message) {

  }
}
