/*
 * Shows and clears one ongoing player notification that the user cannot swipe away. Every call
 * uses the fixed id ID, so each showNotifi replaces the previous notification and clearNotifi
 * removes it. Tapping the notification opens the activity named by className and passes position
 * as an extra.
 */
package com.beldania.repeater.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.beldania.repeater.R;

import java.util.ArrayList;

public class NotificationUtil {
	private static final int ID = R.id.icon;

	
	
	/**
	 * 显示通知
	 * @param activity
	 * @param className
	 */
	public static void showNotifi(Activity activity,
			String className) {
		// The short form passes position 0, so the opened activity receives flag 0.
		showNotifi(activity, className, "", null, 0);
	}
	
	
	
	/*
	 * 清除通知
	 */
	public static void clearNotifi(Activity activity) {
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.cancel(ID);
	}
	
	
	

	/**
	 * 显示通知
	 * @param activity
	 * @param className
	 * @param filePath
	 * @param musicList
	 * @param position
	 */
	public static void showNotifi(Activity activity,
			String className, String filePath, ArrayList<String> musicList, int position) {
		// 创建通知管理器
		NotificationManager notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		String tickerText = "懂了播放器";

		// The constructor takes the icon, the ticker text and the current time as the
		// notification's timestamp.
		Notification notification = new Notification(R.drawable.dl_icon,
				tickerText, System.currentTimeMillis());

		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 正在进行中的通知
		notification.flags |= Notification.FLAG_NO_CLEAR; // 不可清除的通知
		// Assigns rather than ORs, so lights are the only default; sound and vibration are not
		// requested.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		Intent notificationIntent = new Intent();

		
		notificationIntent.setClassName(activity, className);
		// The position reaches the target activity under the key "flag"; each call updates it.
		notificationIntent.putExtra("flag", position);
		// Request code 0 is the same on every call, so one PendingIntent is reused; FLAG_IMMUTABLE
		// keeps its intent fixed for whoever fires it.
		notification.contentIntent = PendingIntent.getActivity(activity, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager.notify(ID, notification);
	}
	
	
}
