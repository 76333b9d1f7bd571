/*
 * Writes a checkbox's checked state into the lock flag of the app held by the AppRowClickListener
 * that installed it after a row click.
 */
package com.zennora.boost.speedtest.adapter;

import android.widget.CompoundButton;

class AppRowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AppRowClickListener rowListener;
    AppRowCheckedListener(AppRowClickListener rowListener) {
        this.rowListener = rowListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        rowListener.app.setLocked(isChecked);
    }
}
