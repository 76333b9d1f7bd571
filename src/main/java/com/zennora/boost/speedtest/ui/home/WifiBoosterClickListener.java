/*
 * Opens the booster scan activity on every tap, without checking connection state, unlike the
 * speed-test listener.
 */
package com.zennora.boost.speedtest.ui.home;

import android.content.Intent;
import android.view.View;

import com.zennora.boost.speedtest.ui.activity.BoosterScanActivity;

class WifiBoosterClickListener implements View.OnClickListener {
    final MainFragment fragment;

    WifiBoosterClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), BoosterScanActivity.class);
        fragment.startActivity(intent);
    }
}
