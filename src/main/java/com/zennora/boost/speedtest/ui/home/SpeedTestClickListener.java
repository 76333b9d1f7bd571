/*
 * Opens the speed-test activity from the home fragment when a network is present. When the network
 * type is 99, which the home screen treats as no connection, it shows a failure toast instead of
 * starting the test.
 */
package com.zennora.boost.speedtest.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.zennora.boost.speedtest.utils.NetworkState;
import com.zennora.boost.speedtest.ui.activity.WBSpeedTestActivity;
import com.wifimaster.R;

import java.util.HashMap;
import java.util.Map;

class SpeedTestClickListener implements View.OnClickListener {
    final MainFragment fragment;

    SpeedTestClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (NetworkState.getInstance().getNetworkType() == 99) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.wifi_speedtest_connect_failed), Toast.LENGTH_SHORT).show();
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("state", "0");
        } else {
            // Starting the activity through the fragment ties the launch to the fragment's host
            // activity.
            Intent intent = new Intent(fragment.getActivity(), WBSpeedTestActivity.class);
            fragment.startActivity(intent);
        }
    }
}
