package com.zennora.boost.speedtest.callback;

/**
 * Callbacks for a toggle. onSwitchChanged passes whether it is checked, onStateChanged whether it
 * is enabled.
 */
public interface SwitchCallback {

    void onSwitchChanged(boolean checked);

    void onReset();

    void onStateChanged(boolean enabled);
}
