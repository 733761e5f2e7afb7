/*
 * Loads an image synchronously through Universal Image Loader, first putting a bare path onto the
 * media host.
 */
package com.beldania.repeater.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadingBitmapUtil {

	public static Bitmap getBitmap(String url) {
		if (!url.contains("http:")) {
			url = "http://media-host.example/" + url;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		return imageLoader.loadImageSync(url);
	}
}
