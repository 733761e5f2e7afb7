package com.beldania.repeater.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadingBimatUtil {

	public static Bitmap getBitmap(String url) {
		if (!url.contains("http:")) {
			url = "http://media-host.example/" + url;
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		final Bitmap bitmap2 = imageLoader.loadImageSync(url);
		return bitmap2;
	}
}
