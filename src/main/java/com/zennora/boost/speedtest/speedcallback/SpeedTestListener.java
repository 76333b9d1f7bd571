/*
 * Receives SpeedInfo updates. SpeedTestManager implements it and hands itself to SpeedTester.
 */
package com.zennora.boost.speedtest.speedcallback;

import com.zennora.boost.speedtest.model.speed.SpeedInfo;

public interface SpeedTestListener {
    void onSpeedUpdate(SpeedInfo speedInfo);
}
