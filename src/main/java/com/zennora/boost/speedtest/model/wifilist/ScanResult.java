/*
 * Parcelable holder for a signal level, a tag string and a SpeedInfo. Only level and tag are
 * written to and read from the parcel, so an instance rebuilt from a parcel has a null speedInfo.
 */
package com.zennora.boost.speedtest.model.wifilist;

import android.os.Parcel;
import android.os.Parcelable;

import com.zennora.boost.speedtest.model.speed.SpeedInfo;

public class ScanResult implements Parcelable {
    /**
     * 信号强度
     */
    private int level = -1;

    /**
     * 当前速度
     */
    private SpeedInfo speedInfo;

    private String tag = null;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read level and then tag, matching the write order in writeToParcel.
     */
    protected ScanResult(@SuppressWarnings("NullableProblems") Parcel in) {
        level = in.readInt();
        tag = in.readString();
    }

    public ScanResult() {
    }

    /**
     * 设置当前速度
     */
    public void setSpeedInfo(SpeedInfo speedInfo) {
        this.speedInfo = speedInfo;
    }

    /**
     * 获取当前速度
     */
    public SpeedInfo getSpeedInfo() {
        return speedInfo;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(level);
        parcel.writeString(tag);
    }


    public static final Creator<ScanResult> CREATOR = new ScanResultCreator();
}
