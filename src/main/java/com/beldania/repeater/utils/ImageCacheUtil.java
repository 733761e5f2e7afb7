/*
 * Loads bitmaps through three tiers: an in-memory cache, then a file cache, then a network
 * download, writing each hit from a slower tier back into the faster ones. getBitmap does the
 * lookup on the calling thread. getBitmapAtAsync runs the lookup in an AsyncTask but then blocks
 * on the task's result. An optional Handler receives what=0 before the work and what=1 after it.
 * Each instance creates its own memory and file cache objects.
 */
package com.beldania.repeater.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.beldania.repeater.imgCache.ImageFileCache;
import com.beldania.repeater.imgCache.ImageGetFromHttp;
import com.beldania.repeater.imgCache.ImageMemoryCache;

import java.util.concurrent.ExecutionException;

/**
 * 图片缓存类
 * 
 * 
 */
public class ImageCacheUtil {

	private ImageMemoryCache memoryCache;
	private ImageFileCache fileCache;
	/**
	 * Keeps the result of the last getBitmapAtAsync call. If that call throws, it returns null.
	 */
	private Bitmap bitmap = null;
	private Handler mHandler;
	private Context context;

	/**
	 * 带有处理器的构造方法，可定义对异步任务的处理
	 * 
	 * @param context
	 * @param mHandler
	 */
	public ImageCacheUtil(Context context, Handler mHandler) {
		this.memoryCache = new ImageMemoryCache(context);
		this.fileCache = new ImageFileCache();
		this.context = context;
		this.mHandler = mHandler;

	}

	public ImageCacheUtil(Context context) {
		this.memoryCache = new ImageMemoryCache(context);
		this.fileCache = new ImageFileCache();
		this.context = context;

	}

	/*
	 * 异步获取图片
	 */

	public Bitmap getBitmapAtAsync(String imgUrl) {
		// A null or empty URL returns null without starting a task.
		if (imgUrl != null && !imgUrl.equals("")) {
			bitmap = null;
			try {
				Log.v("getBitmapAtAsync", imgUrl);
				ImageCacheAtAsync ica = new ImageCacheAtAsync();
				ica.execute(imgUrl);
				// get() waits for doInBackground to finish, so the caller receives the bitmap
				// directly rather than through the Handler.
				bitmap = ica.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		return null;
	}

	/**
	 * 获取Bitmap, 内存中没有就去手机或者sd卡中获取，再没有就从网络下载
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url) {// 利用图片地址来作为获取缓存图片的key

		if (url.contains("http://")) {
			url = url.replace("http://media-host.example/", "");
		}
		Log.v("getBitmap:", url);

		// 先从内存缓存中获取Bitmap
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);

		if (bitmap == null) {
			bitmap = fileCache.getImage(url);// 找不到内存里面的，从外存找
			if (bitmap == null) {
				bitmap = ImageGetFromHttp.downloadBitmap(url);
				if (bitmap != null) {
					// 将图片保存到SD卡中
					fileCache.saveBitmap(bitmap, url);
					memoryCache.addImageToCache(url, bitmap);

				}
			} else {
				// 将bitmap加入到内存中
				memoryCache.addImageToCache(url, bitmap);
			}
		} // end if null

		return bitmap;
	}

	/*
	 * 异步获取图片的任务，开始时向处理器发送0，结束时发送1
	 */
	class ImageCacheAtAsync extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			if (mHandler != null) {
				Message m = new Message();
				m.what = 0;
				mHandler.sendMessage(m);
			}
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			return getBitmap(urls[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (mHandler != null) {
				Message m = new Message();
				m.what = 1;
				mHandler.sendMessage(m);
			}
			super.onPostExecute(result);
		}

	}
}
