package com.zennora.boost.speedtest;

import android.app.Application;

import com.app.launcher.SdkLauncher;
import com.zennora.boost.speedtest.log.Logger;

/**
 * The app's side of the launcher SDK: it answers with the application it was made for and notes
 * the channel the launcher started with.
 */
public class BoosterAppCallback implements SdkLauncher.Callback {

	private final Application application;

	public BoosterAppCallback(Application application) {
		this.application = application;
	}

	@Override
	public Application getApplication() {
		return application;
	}

	@Override
	public void onInitialized(String channel) {
		Logger.logDebug("launcher initialized, channel = " + channel);
	}
}
