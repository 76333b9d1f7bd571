/*
 * Rebuilds ResultPackage objects from a Parcel by delegating to its protected constructor, which
 * is reachable here because both classes share a package.
 */
package com.zennora.boost.speedtest.model.speed;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultPackageCreator implements Parcelable.Creator<ResultPackage> {
    @Override
    public ResultPackage createFromParcel(Parcel parcel) {
        return new ResultPackage(parcel);
    }

    @Override
    public ResultPackage[] newArray(int size) {
        return new ResultPackage[size];
    }
}
