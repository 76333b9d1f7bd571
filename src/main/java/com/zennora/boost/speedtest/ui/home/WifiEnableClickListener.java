/*
 * Click handler for the fragment's Wi-Fi enable view. It asks the fragment's SwitchCallback to
 * reset, but only when setCallback has supplied one.
 */
package com.zennora.boost.speedtest.ui.home;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class WifiEnableClickListener implements View.OnClickListener {

    final WifiListFragment fragment;

    WifiEnableClickListener(WifiListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.uiCallback != null) {
            fragment.uiCallback.onReset();
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("state", "1");
    }
}
