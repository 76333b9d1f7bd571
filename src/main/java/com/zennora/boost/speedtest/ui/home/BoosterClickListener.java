/*
 * Click handler that opens BoosterScanActivity, started through the fragment it was given. The
 * fragment must be attached, because getActivity() supplies the intent's context.
 */
package com.zennora.boost.speedtest.ui.home;

import android.content.Intent;
import android.view.View;

import com.zennora.boost.speedtest.ui.activity.BoosterScanActivity;

class BoosterClickListener implements View.OnClickListener {

    final WifiListFragment fragment;

    BoosterClickListener(WifiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), BoosterScanActivity.class);
        fragment.startActivity(intent);
    }
}
