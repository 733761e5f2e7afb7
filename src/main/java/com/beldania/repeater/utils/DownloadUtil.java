/*
 * Fetches whole server responses into memory and writes them to files, for cached images and for
 * the course data key. The private helpers read and save do the I/O for both paths, and the image
 * file name comes from getImagePath, so the download and a later lookup find the same file.
 */
package com.beldania.repeater.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldania.repeater.AppConfig;
import com.beldania.repeater.Constants;
import com.beldania.repeater.model.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadUtil {

	/**
	 * 图片在本地的路径: 图片缓存目录下, 用地址中的文件名
	 */
	public static String getImagePath(String path) {
		return new FileUtils().getImgCacheDir() + File.separator + path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 把 url 下载到 getImagePath(url) (在调用的线程中进行)
	 */
	public static void download(String url) {
		try {
			// Runs on the calling thread; an IOException is printed and dropped, so the caller
			// cannot tell if the file was written.
			save(new File(getImagePath(url)), read(url));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在后台取本机序列号 (和用户) 的课程密钥, 服务器给出时存到 FileUtils.getAppDatakeyPath()
	 */
	public static void downloadUserDatakey(Context context, String userCode) {
		String serial = UIDUtil.getDeviceId(context);
		// API_GET_USERDATAKEY2 takes only the device serial, used when no user code is given; the
		// other template takes the user code and then the serial.
		final String url = userCode == null ? String.format(Constants.API_GET_USERDATAKEY2, serial)
				: String.format(Constants.API_GET_USERDATAKEY1, userCode, serial);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Result<String> result = new Gson().fromJson(new String(read(url), "UTF-8"),
							new TypeToken<Result<String>>() {}.getType());
					// On failure nothing is written, so any earlier key file is left as it was.
					if (result.isSuccess()) {
						save(new File(FileUtils.getAppDatakeyPath()), result.getObj().getBytes("UTF-8"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static byte[] read(String url) throws IOException {
		// The whole response is buffered in memory before it is returned, so very large bodies
		// cost that much memory.
		InputStream in = new URL(AppConfig.toServer(url)).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void save(File file, byte[] data) throws IOException {
		// Creates any missing parent folders, then replaces any existing file with the new bytes.
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
