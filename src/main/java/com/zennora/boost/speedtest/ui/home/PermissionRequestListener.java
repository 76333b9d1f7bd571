/*
 * Click handler that asks the hosting activity for coarse location. Request code 103 is the one
 * WifiListFragment.onRequestPermissionsResult checks before it starts a scan.
 */
package com.zennora.boost.speedtest.ui.home;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class PermissionRequestListener implements View.OnClickListener {

    final WifiListFragment fragment;

    PermissionRequestListener(WifiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION}, 103);
    }
}
