/*
 * Enables the join dialog's connect button and gives it the theme color once the trimmed password
 * has at least eight characters; below that it greys and disables the button. It checks again on
 * each text change.
 */
package com.zennora.boost.speedtest.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.wifimaster.R;

class PasswordWatcher implements TextWatcher {
    final JoinWifiDialog dialog;
    String text;

    PasswordWatcher(JoinWifiDialog dialog) {
        this.dialog = dialog;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Because of the trim, leading and trailing spaces don't count: " abcdefg " trims to seven
        // characters and keeps the button disabled.
        this.text = String.valueOf(s).trim();
        if (this.text.length() >= 8) {
            this.dialog.connectButton.setEnabled(true);
            this.dialog.connectButton.setTextColor(this.dialog.context.getResources().getColor(R.color.theme));
            return;
        }
        this.dialog.connectButton.setTextColor(this.dialog.context.getResources().getColor(R.color.black_47));
        this.dialog.connectButton.setEnabled(false);
    }

    public void afterTextChanged(Editable s) {
    }
}
