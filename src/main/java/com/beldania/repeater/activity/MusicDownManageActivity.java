/*
 * Shows a list of resource folders in a ListView. initView attaches MusicDicListAdapter to
 * recordList once, and each successful reply replaces that list's contents in place and then
 * notifies the adapter. The progress bar is hidden and the list is shown the first time data
 * arrives. Clicks and the home-as-up action are overridden with empty bodies.
 */
package com.beldania.repeater.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.MusicDicListAdapter;
import com.beldania.repeater.model.ResourceFolder;
import com.beldania.repeater.model.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲下载管理
 */
public class MusicDownManageActivity extends BaseActivity implements View.OnClickListener {
	ProgressBar progressBar;
	ListView record;
	MusicDicListAdapter adapter;
	@SuppressWarnings("unused")
	private String musicDic;
	@SuppressWarnings("unused")
	private String musicType;
	private Context context;
	
	private MediaPlayer mMediaPlayer;
	private List<ResourceFolder> recordList = new ArrayList<ResourceFolder>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_common_listview);
		closeHomeAsUponClick = false;
		setBarTitle("下载");
		record = (ListView) findViewById(R.id.list_view);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// The adapter keeps this list, so later updates must change recordList itself rather than
		// assign a new list.
		adapter = new MusicDicListAdapter(this, record, recordList);
		record.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onHandleSuccessMsg(Object result, int requestCode) {
		// Every request code is handled alike: the Result's list of folders replaces recordList's
		// contents in place.
		recordList.clear();
		recordList.addAll(((Result<List<ResourceFolder>>) result).getObj());
		progressBar.setVisibility(View.GONE);
		record.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The empty body means a home-as-up click adds no action in this activity.
	 */
	@Override
	protected void onHomeAsUponClick() {

	}

}
