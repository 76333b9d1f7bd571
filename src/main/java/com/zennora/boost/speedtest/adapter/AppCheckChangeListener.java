/*
 * Copies a checkbox's checked state into one app's lock flag; the adapter makes one per bound row,
 * so the box writes only to the app shown in that row.
 */
package com.zennora.boost.speedtest.adapter;

import android.widget.CompoundButton;

import com.zennora.boost.speedtest.model.app.AppInfo;

class AppCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final AppListAdapter adapter;
    final AppInfo app;
    AppCheckChangeListener(AppListAdapter adapter, AppInfo app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        app.setLocked(isChecked);
    }
}
