/*
 * Sets up PreferencesUtil when the process starts. Also holds two values shared with
 * DownloadService: whether an update download is running and the address it downloads from.
 */
package com.jaldalia.pocketlogistics.application;

import android.app.Application;

import com.jaldalia.pocketlogistics.utils.PreferencesUtil;

/**
 * 程序入口Application，保存全局状态
 */
public class LogisticsCloudApplication extends Application {
	// 是否正在下载新版本
	private boolean isDownload;
	// 新版本apk的下载地址
	private String apkUrl = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity, service or receiver is created, so their
		// PreferencesUtil calls find it already initialized.
		PreferencesUtil.init(this);
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
