/*
 * Mutable holder for one measured rate, which stays at 0.0 until it is set.
 */
package com.zennora.boost.speedtest.model.wifilist;

public class SpeedSample {
    private double rate = 0.0;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
