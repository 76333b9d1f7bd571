/*
 * Handles taps on the signal button in three cases. With no connection it shows a toast. On mobile
 * data without coarse-location permission it swaps the fragment to its no-permission view. In
 * every other case it saves signal values to AppSettings and opens the boost activity. It reads
 * the fragment's package-private usedTime, realSignal and calSignal, which SignalFragment's
 * refresh loop keeps current, so the saved values match what the user last saw.
 */
package com.zennora.boost.speedtest.ui.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.zennora.boost.speedtest.ui.activity.SignalBoostActivity;
import com.zennora.boost.speedtest.utils.AppSettings;
import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.utils.PermissionUtil;
import com.zennora.boost.speedtest.log.Logger;
import com.wifimaster.R;

class SignalClickListener implements View.OnClickListener {
    final SignalFragment fragment;

    SignalClickListener(SignalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 没连接网络
        if (NetworkState.getInstance().getNetworkType() == 99) {
            // Types greater than 0 and less than 99 are mobile data. Wi-Fi (type 0) skips the
            // permission check and goes straight to the boost branch.
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.wifi_speedtest_connect_failed), Toast.LENGTH_SHORT).show();
        } else if(NetworkState.getInstance().getNetworkType() > 0
                && NetworkState.getInstance().getNetworkType() < 99
                && PermissionUtil.checkPermission(fragment.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            // This marks the fragment as lacking permission and hides its signal view, matching
            // what updateSignal does when the refresh loop finds the same state.
            fragment.hasPermission = false;
            fragment.showNoPermission();
        }else{
            // usedTime is the number of milliseconds since the last saved boost, and 15 * 60 *
            // 1000 is 900000 ms. A value of 1000000 takes this branch and saves both the live
            // reading and the adjusted one.
            if (fragment.usedTime > 15 * 60 * 1000) {
                AppSettings.getInstance().saveRealSignal(fragment.realSignal);
                AppSettings.getInstance().saveCalSignal(fragment.calSignal);
                Logger.logInfo("click > 15 ; realStrength = " + fragment.realSignal + ", calSignal = " + fragment.calSignal);
            } else {
                // Within 15 minutes the displayed calSignal is saved as the real signal, and -1 is
                // saved in place of the calculated value.
                AppSettings.getInstance().saveRealSignal(fragment.calSignal);
                AppSettings.getInstance().saveCalSignal(-1);
            }
            Intent intent = new Intent(fragment.getContext(), SignalBoostActivity.class);
            fragment.startActivity(intent);
        }

    }
}
