/*
 * Wraps a DownloadManager request so its address first passes through AppConfig.toServer and its
 * destination can be given as a folder and a file name.
 */
package com.beldania.repeater.utils;

import android.app.DownloadManager;
import android.net.Uri;

import com.beldania.repeater.AppConfig;

import java.io.File;

/**
 * 交给 DownloadManager 的下载请求
 */
public class DownRequest extends DownloadManager.Request {

	public DownRequest(Uri uri) {
		// The Uri is turned into a string, mapped by AppConfig.toServer, then parsed back before
		// the parent constructor stores it.
		super(Uri.parse(AppConfig.toServer(uri.toString())));
	}

	/**
	 * 下载到 dir 目录下的 name 文件
	 */
	public DownRequest setDir(String dir, String name) {
		setDestinationUri(Uri.fromFile(new File(dir, name)));
		return this;
	}
}
