/*
 * Asks the system for coarse-location permission when the no-permission button is tapped; request
 * code 103 is the value that SignalFragment.onRequestPermissionsResult checks for.
 */
package com.zennora.boost.speedtest.ui.home;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class PermissionRequestClickListener implements View.OnClickListener {
    final SignalFragment fragment;

    PermissionRequestClickListener(SignalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(fragment.getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                103);
    }
}
