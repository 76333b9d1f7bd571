/*
 * Plain record of one speed measurement: total and current amounts, time, computed speed, a
 * timeout flag and an error code, all public and mutable, plus a one-line text form.
 */
package com.zennora.boost.speedtest.model.speed;

public class SpeedInfo {

    /**
     * 总量
     */
    public int total;

    /**
     * 当前
     */
    public int now;

    /**
     * 时间
     */
    public long time;

    /**
     * 速度
     */
    public double speed;

    /**
     * 超时
     */
    public boolean timedOut;

    /**
     * 错误码
     */
    public int errorCode;


    /**
     * 返回速度常用字符串
     */
    @Override
    public String toString() {
        // Builds a line such as SpeedInfo{total=100, now=40, time=250, speed=1.5, ...}, with the
        // fields in declaration order.
        StringBuilder builder = new StringBuilder();

        builder.append("SpeedInfo").append("{").append("total=").append(total).append(", ").
                append("now=").append(now).append(", ").
                append("time=").append(time).append(", ").
                append("speed=").append(speed).append(", ").
                append("timeout=").append(timedOut).append(", ").
                append("timeout=").append(errorCode).append("}");

        return builder.toString();
    }
}
