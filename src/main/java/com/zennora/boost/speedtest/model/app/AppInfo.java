/*
 * Mutable record of one app's name, package, icon, lock flag and usage time, with string fields
 * starting empty and the lock flag starting true. Identity is the package name: equals and
 * hashCode both use pkgName, while the natural ordering sorts by appName.
 */
package com.zennora.boost.speedtest.model.app;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

public class AppInfo implements Comparable {
	private String path = "";
	private String appName = "";
	private int appDesc = 0;
	private int appType = 0;
	private boolean locked = true;
	private long lockTime = 0;
	private long usageTime;
	public long getUsageTime() {
		return usageTime;
	}

	public void setUsageTime(long usageTime) {
		this.usageTime = usageTime;
	}

	private String password = "";
	private String pkgName = "";
	private long lastTime = 0;
	private boolean bSuggest = false;
	private int sort, priority;
	private ActivityInfo actInfo = null;
	private Drawable icon = null;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Returns the same flag as isLocked.
	 */
	public boolean isLockEnabled() {
		return locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	@Override
	public int compareTo(Object o) {
		AppInfo that = (AppInfo) o;
		return this.getAppName().compareTo(that.appName);

	}

	@Override
	public boolean equals(Object other) {
		// Any failure gives false: a null or non-AppInfo argument, or a null pkgName on this
		// object.
		try {
			return this.pkgName.equals(((AppInfo) other).pkgName);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes only pkgName, the same field equals compares, and gives 0 for null.
		return pkgName == null ? 0 : pkgName.hashCode();
	}

	@Override
	public String toString() {
		return "AppInfo{" +
				"path='" + path + '\'' +
				", appName='" + appName + '\'' +
				", appDesc='" + appDesc + '\'' +
				", appType=" + appType +
				", isLocked=" + locked +
				", lockTime=" + lockTime +
				", password='" + password + '\'' +
				", pkgName='" + pkgName + '\'' +
				", lastTime=" + lastTime +
				", bSuggest=" + bSuggest +
				", sort=" + sort +
				", priority=" + priority +
				", actInfo=" + actInfo +
				", icon=" + icon +
				'}';
	}
}
