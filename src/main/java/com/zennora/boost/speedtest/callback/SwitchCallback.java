package com.zennora.boost.speedtest.callback;

/**
 * Callbacks for a toggle. onSwitchChanged and onStateChanged both pass whether the state is being
 * entered.
 */
public interface SwitchCallback {

    void onSwitchChanged(boolean enter);

    void onReset();

    void onStateChanged(boolean enter);
}
