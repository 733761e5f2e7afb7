/*
 * Turns stored resource paths into playable locations and server URLs, and offers a locked list
 * lookup. getPlayPath and getPlayPathAll prefer a local file under the resource directory. When
 * none exists they fall back to getUrlFromPath, which rebuilds a backslash-separated path as an
 * encoded server URL. encodePath instead encodes the whole path into a query that also carries the
 * device id from UIDUtil.
 */
package com.beldania.repeater.utils;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class StringUtil {
	/**
	 * Public shared lock that isInList holds while scanning, so other code touching the same lists
	 * can synchronize on it as well.
	 */
	public static Object objLock = new Object();
	public static boolean isInList(List<String> lst, String word){
		synchronized (objLock) {
			// A null or empty list answers false before word is used; otherwise word must be
			// non-null, because equals is called on it.
			if (lst == null || lst.size() == 0) {
				return false;
			}
			for (int i = 0; i < lst.size(); i++) {
				if (word.equals(lst.get(i)))
					return true;
			}
			return false;
		}
	}
	
	public static String getUrlFromPath(String path) {
		String url = "http://203.0.113.4:8086/repeter/resource";
		// Paths are split on single backslashes, and the empty segments left by leading, trailing
		// or doubled separators are skipped.
		String[] paths = path.split("\\\\");
		try {
			for (String p : paths) {
				if (!"".equals(p)) {
					url += "/" + URLEncoder.encode(p, "utf-8");
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// URLEncoder writes spaces as "+", and a real plus is already "%2B", so this swap only
		// turns spaces into "%20"; for example "\a b\c.mp3" ends in "/resource/a%20b/c.mp3".
		return url.replace("+", "%20");
	}

    public static String encodePath(String tempPath, Context context) {
        String url = "";
        String deviceId = UIDUtil.getDeviceId(context);
        try {
           // Unlike getUrlFromPath, the whole path, backslashes included, is encoded as a single
           // query value.
           String path = URLEncoder.encode(tempPath, "utf-8").replace("+", "%20");
           url = String.format("http://203.0.113.4:8086/repeter/api/resource/getResource?memberSerialCode=%s&path=%s", deviceId, path);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays empty if UTF-8 encoding fails.
        return url;
    }
	
	public static String getPlayPath(String url) {
		// Backslashes become the platform separator so the local copy is probed first.
		String path = FileUtils.getResourceDir() + url.replace("\\", File.separator);
        if(!FileUtils.isFileExist(path) ) {
            path = getUrlFromPath(url);
        }
		return path;
	}
	/**
	 * Like getPlayPath, but first accepts url itself when it is an existing file path.
	 */
	public static String getPlayPathAll(String url) {
		String path = "";
		if(FileUtils.isFileExist(url)) {
			path = url;
		} else {
			path = FileUtils.getResourceDir() + url.replace("\\", File.separator);
			if(!FileUtils.isFileExist(path) ) {
				path = getUrlFromPath(url);
			}
		}
		return path;
	}
}
