/*
 * Stores bitmaps as PNG files in the image cache directory and reads them back, naming each file
 * after its address.
 */
package com.beldania.repeater.imgCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldania.repeater.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存: 每张图片一个文件, 放在图片缓存目录下, 文件名由地址而来
 */
public class ImageFileCache {

	private String dir;

	public ImageFileCache() {
		dir = new FileUtils().getImgCacheDir();
	}

	private File getFile(String url) {
		// Every character other than a letter, digit, underscore or dot becomes "_": "a/b:c.png"
		// gives "a_b_c.png".
		return new File(dir, url.replaceAll("[^\\w.]", "_"));
	}

	/**
	 * 缓存中没有时返回 null
	 */
	public Bitmap getImage(String url) {
		File file = getFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		File file = getFile(url);
		// Creates the cache directory if it is missing. PNG is lossless, so the quality value 100
		// has no effect.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
