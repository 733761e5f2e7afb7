/*
 * Downloads an image and decodes it into a Bitmap, returning null when the connection or read
 * throws IOException; a bare path is first placed on the media host.
 */
package com.beldania.repeater.imgCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldania.repeater.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 从网络下载图片
 */
public class ImageGetFromHttp {

	/**
	 * url 可以是媒体服务器上的相对路径 (ImageCacheUtil 去掉了主机部分); 失败时返回 null
	 */
	public static Bitmap downloadBitmap(String url) {
		if (!url.startsWith("http")) {
			url = "http://media-host.example/" + url;
		}
		InputStream in = null;
		try {
			in = new URL(AppConfig.toServer(url)).openStream();
			// decodeStream itself returns null when the bytes are not an image, so callers get
			// null for that case as well.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
