/*
 * Callback with two outcomes: onConfirm when accepted, onCancel when dismissed.
 */
package com.zennora.boost.speedtest.callback;

public interface ConfirmCallback {

    void onConfirm();

    void onCancel();

}
