/*
 * Loads from the server the tracks of the resource folder given by the "dicId" extra, and lists
 * them. ResourceWebRequest is started at the end of initView. onHandleSuccessMsg then takes a
 * Result holding the track list, marks each track's download state from the local database,
 * refills the shared list and swaps the progress bar for the list. A tap hands the whole list and
 * the tapped position to NetworkUtil to play.
 */
package com.beldania.repeater.activity;

import android.app.DownloadManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.MusicListAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Result;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.NetworkUtil;
import com.beldania.repeater.web.WebRequest.ResourceWebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one resource folder (dicId) from the server. A track already downloaded shows as
 * such (state 8), the others can be downloaded (state 2); a tap plays the list from that track.
 */
public class ResourceListActivity extends BaseActivity {
	ListView record;
	MusicListAdapter adapter;
	ProgressBar progressBar;
	private List<ResourceMusic> recordList = new ArrayList<ResourceMusic>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_common_listview);
		setBarTitle(getStringExtra("dicName"));
		record = (ListView) findViewById(R.id.list_view);
		adapter = new MusicListAdapter(this, record, recordList);
		record.setAdapter(adapter);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new NetworkUtil(ResourceListActivity.this).playMusicList(recordList, position, true);
			}
		});
		// A missing "dicId" extra asks for folder 0.
		new ResourceWebRequest(this).getMusic(getIntent().getLongExtra("dicId", 0));
	}

	@Override
	protected void onHandleSuccessMsg(Object obj, int what) {
		// The message object is taken to be a Result holding the track list; any other type fails
		// with ClassCastException.
		@SuppressWarnings("unchecked")
		Result<List<ResourceMusic>> rlt = (Result<List<ResourceMusic>>) obj;
		DatabaseHelper dao = PlayerApp.getInstance().getDbHelper();
		// The list is cleared first, so a second response replaces the rows rather than adding to
		// them.
		recordList.clear();
		for (ResourceMusic music : rlt.getObj()) {
			music.setState(dao.hasDown(music, this) ? DownloadManager.STATUS_SUCCESSFUL : 2);
			recordList.add(music);
		}
		progressBar.setVisibility(View.GONE);
		record.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}
}
