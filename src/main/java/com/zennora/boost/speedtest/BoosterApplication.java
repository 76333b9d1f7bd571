package com.zennora.boost.speedtest;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.app.launcher.SdkLauncher;
import com.baron.MPSharedPreferences.c;
import com.zennora.boost.speedtest.receiver.NetworkConnectChangedReceiver;
import com.zennora.boost.speedtest.receiver.ScreenEventReceiver;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.AppUtil;
import com.zennora.boost.speedtest.utils.AppUtils;
import com.zennora.boost.speedtest.utils.DisplayUtil;
import com.zennora.boost.speedtest.utils.TimeUtil;

public class BoosterApplication extends Application {

	private static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance() already returns a context to the initializers below; before
		// onCreate runs it returns null.
		appContext = getApplicationContext();
		SdkLauncher.getInstance().initialize(BoosterApplication.this, "CW0001", new BoosterAppCallback(this));
		c.a(getApplicationContext(), "com.zennora.boost.speedtest.mpsp");

		// onCreate runs once per process, so this receiver is registered in every process of the
		// app, the background one included.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(new NetworkConnectChangedReceiver(), filter);

		// Screen events are only watched from the background process
		if (AppUtil.getCurrentProcessName().contains("bg")) {
			IntentFilter filterScreen = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filterScreen.addAction(Intent.ACTION_SCREEN_OFF);
			filterScreen.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			filterScreen.setPriority(Integer.MAX_VALUE);
			registerReceiver(new ScreenEventReceiver(), filterScreen);
		} else if (AppSettings.getInstance().getFirstLaunchTime() == 0) {
			// Stored by the first start of a process whose name lacks "bg", and kept after.
			AppSettings.getInstance().setFirstLaunchTime(TimeUtil.currentTime());
		}
		registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
		DisplayUtil.init(getApplicationContext());
		AppUtils.init(BoosterApplication.this);
	}

	public static Context getInstance(){
		return appContext;
	}

}
