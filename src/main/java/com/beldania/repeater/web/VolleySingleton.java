/*
 * Keeps one Volley request queue and one image loader per Application, built together so that the
 * loader sends its image requests through that queue. Image URLs pass through AppConfig.toServer
 * before loading, and decoded bitmaps stay in a small memory cache shared by every caller.
 */
package com.beldania.repeater.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.beldania.repeater.AppConfig;

/**
 * 应用唯一的 Volley 请求队列和图片加载器
 */
public class VolleySingleton {

	private static VolleySingleton instance;

	private Context mContext;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;

	private VolleySingleton(Context context) {
		mContext = context;
		mRequestQueue = Volley.newRequestQueue(context);
		// LruCache counts entries here, so at most 20 bitmaps stay, whatever their size.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		}) {
			@Override
			protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
					ImageView.ScaleType scaleType, String cacheKey) {
				// Only the fetched URL is mapped; the cache key, built from the URL as given,
				// passes on unchanged.
				return super.makeImageRequest(AppConfig.toServer(requestUrl), maxWidth, maxHeight,
						scaleType, cacheKey);
			}
		};
	}

	/**
	 * 每个应用一份; 换了应用 (如重新创建) 时重建
	 */
	public static synchronized VolleySingleton getInstance(Context context) {
		// Comparing against the application context rebuilds the queue when a new Application
		// object appears, so a queue made for an earlier one is not reused.
		if (instance == null || instance.mContext != context.getApplicationContext()) {
			instance = new VolleySingleton(context.getApplicationContext());
		}
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}
}
