/*
 * Receives an int index; NetworkStateMonitor forwards its onNetworkChanged argument here.
 */
package com.zennora.boost.speedtest.callback;

public interface IndexCallback {

    void onIndexChanged(int index);
}
