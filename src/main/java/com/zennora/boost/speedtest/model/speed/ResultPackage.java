/*
 * Carries one speed result (error code, result type, IP, provider and speed) between Android
 * components as a Parcelable. ResultPackageCreator rebuilds it through the protected Parcel
 * constructor, which must read fields in exactly the order writeToParcel writes them.
 */
package com.zennora.boost.speedtest.model.speed;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultPackage implements Parcelable {
    /**
     * 错误码
     */
    private int errorCode = -1;

    /**
     * 结果
     */
    private int resultType = -1;

    /**
     * IP
     */
    private String ip = null;

    /**
     * 速率
     */
    private double speedValue = 0.0;

    /**
     * ISP
     */
    private String provider = null;

    /**
     * Reads errorCode, resultType, ip, provider and speedValue in that order; changing the order
     * here or in writeToParcel without the other shifts values into the wrong fields.
     */
    protected ResultPackage(@SuppressWarnings("NullableProblems") Parcel in) {
        errorCode = in.readInt();
        resultType = in.readInt();
        ip = in.readString();
        provider = in.readString();
        speedValue = in.readDouble();
    }

    public ResultPackage() {
    }

    public double getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(double speedValue) {
        this.speedValue = speedValue;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(errorCode);
        parcel.writeInt(resultType);
        parcel.writeString(ip);
        parcel.writeString(provider);
        parcel.writeDouble(speedValue);
    }

    /**
     * Android unparcels this type through a public static field that must be named CREATOR.
     */
    public static final Creator<ResultPackage> CREATOR = new ResultPackageCreator();


}
