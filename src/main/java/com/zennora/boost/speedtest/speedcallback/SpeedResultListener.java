/*
 * Receives each speed-test result as an item, then a call when the scan finishes.
 */
package com.zennora.boost.speedtest.speedcallback;

import com.zennora.boost.speedtest.model.wifilist.ScanResult;

public interface SpeedResultListener {
    void onItemFound(int index, ScanResult scanResult);

    void onScanFinished();
}
