/*
 * Gates playback and download on network state, then hands off to activities through intents.
 * PlayerActivity gets the list and a start index, and StudyMyActivityB gets one record with type 1
 * or a list with type 2. The public methods check the network only when hasWifi is true. If there
 * is no network, a toast is shown and nothing starts. On a non-WiFi network, playback stops with a
 * toast, but a download goes ahead if the user answers OK in a question dialog. With hasWifi false
 * the activity starts at once.
 */
package com.beldania.repeater.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beldania.repeater.R;
import com.beldania.repeater.activity.PlayerActivity;
import com.beldania.repeater.activity.StudyMyActivityB;
import com.beldania.repeater.model.ResourceMusic;

import java.io.Serializable;
import java.util.List;

public class NetworkUtil {
	private Context context;
	
	DialogUtil dialog;

	public NetworkUtil(Context context) {
		this.context = context;
		dialog = new DialogUtil(context);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			// A network that is still connecting also counts as connected.
			return networkInfo.isConnectedOrConnecting();
		}
		return false;
	}

	/**
	 * 0：非WiFi
	 * 
	 * 1：wifi
	 * 
	 * @return
	 */
	public int getNetworkType() {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// Any type other than WiFi, mobile data included, gives 0.
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 0;
	}

	public void playMusicList(List<ResourceMusic> recordList, int position,
			boolean hasWifi) {
		if (hasWifi && !isNetworkConnected()) {
			ToastUtils.showLong("没有可用网络!");
			return;
		}
		
		// Reached only after the check above found a network, so this toast means the connection
		// is not WiFi.
		if (hasWifi && getNetworkType() != 1) {
			ToastUtils.showLong(R.string.msg_play_not_wifi);
			return;
		}
		playMusicList(recordList, position);
	}

	public void downLoad(ResourceMusic record, boolean hasWifi) {
		if (hasWifi && !isNetworkConnected()) {
			ToastUtils.showLong("没有可用网络!");
			return;
		}
		if (hasWifi && getNetworkType() != 1) {
			if (dialog.showQuestion(R.string.msg_play_not_wifi) == FinalUtil.DialogResult.OK) {
				downLoad(record);
			}
			return;
		}
		
		downLoad(record);
	}
	
	private void downLoad(ResourceMusic record){
		Intent intent = new Intent(context,
				StudyMyActivityB.class);
		intent.putExtra("music", record);
		intent.putExtra("type", 1);
		context.startActivity(intent);
	}

	/**
	 * 
	 * @param hasWifi
	 *            是否检查网络及WiFi状态
	 * 
	 */
	public void downLoad(List<ResourceMusic> record, boolean hasWifi) {

		if (hasWifi && !isNetworkConnected()) {
			ToastUtils.showLong("没有可用网络!");
			return;
		}

		if (hasWifi && getNetworkType() != 1) {
			if (dialog.showQuestion(R.string.msg_play_not_wifi) == FinalUtil.DialogResult.OK) {
				downLoad(record);
			}
			return;
		}
		downLoad(record);
	}

	private void downLoad(List<ResourceMusic> record) {
		Intent intent = new Intent(context,
				StudyMyActivityB.class);
		// Type 2 marks the "music" extra as a list, where the single-record overload sends type 1
		// under the same key.
		intent.putExtra("music", (Serializable)record);
		intent.putExtra("type", 2);
		context.startActivity(intent);
	}

	private void playMusicList(List<ResourceMusic> recordList, int position) {
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.putExtra("musicList", (Serializable) recordList);
		intent.putExtra("musicIndex", position);
		context.startActivity(intent);
	}

}
