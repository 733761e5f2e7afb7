/*
 * Base for the typed list adapters. It keeps the data list, a LayoutInflater and the Context, and
 * answers count, item and id from the list, while subclasses supply getView. It also has helpers
 * that show a short Toast and load an image into an ImageView from a server-relative path.
 */
package com.beldania.repeater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.beldania.repeater.utils.DownloadUtil;
import com.beldania.repeater.web.VolleySingleton;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class CustomAdapter<T> extends BaseAdapter {

	protected List<T> mDatas;
	protected LayoutInflater inflater;
	protected Context context;

	public CustomAdapter(Context context, List<T> datas) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The list is kept by reference, so subclasses and callers that change it see the change
		// in getCount and getItem.
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the index, so ids shift when items are inserted, removed or
		// reordered.
		return position;
	}

	/**
	 * A null or empty path shows defaultDraw right away. Otherwise the path is appended to a fixed
	 * server base URL and loaded through the shared Volley ImageLoader, whose listener shows
	 * defaultDraw while loading and on error.
	 */
	protected void downloadImageAndShow(final String path,int defaultDraw,ImageView imageView,boolean isZip){
		if(StringUtils.isEmpty(path)){
			imageView.setImageResource(defaultDraw);
		}else {
			String localName = DownloadUtil.getImagePath(path);
			File localFile = new File(localName);
			
			VolleySingleton singleton = VolleySingleton.getInstance(context);
			
			ImageLoader imageLoader = singleton.getImageLoader();
			imageLoader.get("http://203.0.113.4:8086/repeter/"+path, ImageLoader.getImageListener(imageView,defaultDraw, defaultDraw));
			
			// A separate thread also asks DownloadUtil to fetch the same URL, so the UI thread is
			// not blocked, and nothing waits for or reports its result.
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					DownloadUtil.download("http://203.0.113.4:8086/repeter/"+path);
				}
			}).start();
			
		}
	}

	protected void showToast(String val) {
		Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
	}
}
