/*
 * Mutable record of one app's name, package, path, icon, size, process id and ApplicationInfo; two
 * items are equal when their paths match.
 */
package com.zennora.boost.speedtest.model.app;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class AppItem {
	private ApplicationInfo appInfo;
	private String appName;
	private String pkgName;
	private String path;
	private Drawable icon;
	private long size;
	private int pid;

	public AppItem() {
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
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

	public void setAppInfo(ApplicationInfo appInfo) {
		this.appInfo = appInfo;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	@Override
	public boolean equals(Object other) {
		// Expects a non-null AppItem and a non-null path on this object; otherwise the cast or the
		// call throws instead of returning false.
		AppItem that = (AppItem) other;
		return this.getPath().equals(that.getPath());
	}

	@Override
	public int hashCode() {
		// Hashes the same path field that equals compares, and gives 0 for null.
		return path == null ? 0 : path.hashCode();
	}
}
