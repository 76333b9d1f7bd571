/*
 * Holds two floats set at construction, both 0 with the no-argument constructor; only the first is
 * readable.
 */
package com.zennora.boost.speedtest.model;

public class FloatPair {
    private float first;
    private float second;

    public FloatPair() {
    }

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    public float getFirst() {
        return this.first;
    }
}
