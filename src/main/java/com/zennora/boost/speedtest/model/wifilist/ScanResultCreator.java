/*
 * Rebuilds this package's ScanResult from a Parcel through its Parcel constructor and makes empty
 * typed arrays of the requested size.
 */
package com.zennora.boost.speedtest.model.wifilist;

import android.os.Parcel;
import android.os.Parcelable;

final class ScanResultCreator implements Parcelable.Creator<ScanResult> {
    @Override
    public ScanResult createFromParcel(Parcel parcel) {
        return new ScanResult(parcel);
    }

    @Override
    public ScanResult[] newArray(int size) {
        return new ScanResult[size];
    }
}
