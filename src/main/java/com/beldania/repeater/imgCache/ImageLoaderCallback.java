/*
 * Callback that receives a loaded bitmap together with its url.
 */
package com.beldania.repeater.imgCache;

import android.graphics.Bitmap;

public interface ImageLoaderCallback {
	void refresh(String url,Bitmap bitmap);
}
