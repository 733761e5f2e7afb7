/*
 * Lists saved sentence clips (WordsFav) from the local database and plays a tapped clip from its
 * start time to its end time. initView builds one row per favourite plus a last hint row, then
 * starts a handler tick every 200 ms. playMusic either seeks within the file that is already
 * loaded, or finds the file, decrypting it to a temp file when needed, and prepares the player
 * asynchronously. On each tick, playback stops at the clip's end; otherwise the adapter is told
 * how much of the English and Chinese text to highlight, in proportion to the time played. A long
 * press deletes a favourite, and onDestroy stops the tick and releases the player.
 */
package com.beldania.repeater.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldania.repeater.R;
import com.beldania.repeater.adapter.CollectListWordAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.WordsFav;
import com.beldania.repeater.player.presenter.PlayPresenterVideo;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.utils.MusicUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 音乐收藏列表
 **/
public class MusicFavActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private List<WordsFav> collectMusics;
	private DatabaseHelper dbHelper;
	private ArrayList<HashMap<String, Object>> maps;
	private CollectListWordAdapter adapter;
	private int start;
	private int end;
	protected MediaPlayer player;
	private int flag;
	/**
	 * Index in maps of the row being played; the adapter highlights this row.
	 */
	private int playingPosition;
	/**
	 * The clip loaded last; the tick reads its times and texts.
	 */
	private WordsFav fav;
	private PlayPresenterVideo presenter;
	/**
	 * The source loaded into the player, or null if the next tap must load it again. After
	 * decryption it holds the temp path, which never equals fav.getPath(), so such clips are
	 * reloaded on every tap.
	 */
	private String filePath = null;

	/**
	 * Cleared in onDestroy so that a tick already delivered does nothing.
	 */
	private boolean isThread = true;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (isThread && player != null && fav != null && player.isPlaying()) {
					// Positions are in milliseconds; reaching the clip's end time ends the clip.
					if (player.getCurrentPosition() >= fav.getToTime()) {
						adapter.setDraw(false);
						player.pause();
						player.reset();
						// the next tap loads the file again
						filePath = null;
					} else {
						adapter.setPosition(playingPosition);
						adapter.setDraw(true);
						int spTime = player.getCurrentPosition()
								- fav.getFromTime();
						// Highlight length grows with the time played. With 40 English characters,
						// a clip length of 4000 and 1000 played, it is 40*1000/4000 = 10.
						int enend = ((fav.getEn().length() * spTime)
								/ fav.getDuring());
						int cnend = ((fav.getCn().length() * spTime)
								/ fav.getDuring());
						// Early in a clip, integer division gives 0 (40*50/4000 = 0), and the
						// adapter keeps its previous lengths.
						if (enend > 0 && cnend > 0) {
							adapter.setLen(enend, cnend);
							adapter.notifyDataSetChanged();
						}
					}
				}
				// Re-posted on every tick whatever the state, until onDestroy removes the next one.
				MusicFavActivity.this.handler.sendEmptyMessageDelayed(1,
						200);
			}
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.music_list);
		flag = getIntent().getIntExtra("flag", -1);
		// A flag of 0 or more closes the screen without building the list, and the tick never
		// starts.
		if (flag > -1) {
			finish();
		} else {
			setBarTitle("我的收藏");
			player = new MediaPlayer();
			TextView tv = (TextView) findViewById(android.R.id.empty);
			tv.setText("恭喜你的智力达到了180（一目十行记忆力超群）");
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			ListView collectMusicListView = (ListView) findViewById(android.R.id.list);

			dbHelper = PlayerApp.getInstance().getDbHelper();
			collectMusics = MusicUtils.getMusicFromDbHelper(dbHelper);
			maps = new ArrayList<HashMap<String, Object>>();

			// With no favourites, maps stays empty and no hint row is added.
			if (collectMusics != null && collectMusics.size() > 0) {
				for (WordsFav music : collectMusics) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("music", music);
					map.put("noiceImg", R.drawable.speaker_grey);
					map.put("english", music.getEn());
					map.put("chinese", music.getCn());
					maps.add(map);
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The hint row has no clip, so the click and long-press handlers skip the last
				// position.
				map.put("music", null);
				map.put("noiceImg", R.drawable.speaker_grey);
				map.put("english", "");
				map.put("chinese", "长按将会进行删除功能");
				maps.add(map);
			}
			adapter = new CollectListWordAdapter(this, maps);
			adapter.setDraw(false);
			collectMusicListView.setAdapter(adapter);
			collectMusicListView.setOnItemLongClickListener(this);
			collectMusicListView.setOnItemClickListener(this);

			handler.sendEmptyMessageDelayed(1, 200);
		}
	}

	private void playMusic(int position) {
		playingPosition = position;
		fav = (WordsFav) maps.get(position).get("music");
		// If this file is already loaded, the player only seeks back to the clip's start.
		if (null != filePath && filePath.equals(fav.getPath())) {
			playingPosition = position;
			player.seekTo(fav.getFromTime());
			adapter.notifyDataSetChanged();
		} else {
			filePath = fav.getPath();
			MusicUtils.clearLrc();
			// The path is tried as it is first, then under the resource dir with backslashes
			// turned into the platform separator.
			if (!FileUtils.isFileExist(filePath)) {
				String fullpath = FileUtils.getResourceDir() + filePath.replace("\\", File.separator);
				if (!FileUtils.isFileExist(fullpath)) {
					showToast("当前文件已删除!");
					filePath = null;
					return;
				} else {
					if (presenter == null) {
						presenter = new PlayPresenterVideo();
					}
					// Each decrypted file is written over the same temp file.
					presenter.CopyAndDecryptMediaFile(
							FileUtils.getAppDatakeyPath(), fullpath,
							FileUtils.getApTempPath() + "temp.repeter");
					filePath = FileUtils.getApTempPath() + "temp.repeter";
				}
			}
			if (filePath != null) {
				// MediaPlayer accepts setDataSource only in the idle state, so it is reset first.
				player.reset();
				try {
					player.setDataSource(filePath);
					player.prepareAsync();
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							player.start();
							// Playback starts first, then jumps to the clip's start time.
							player.seekTo(fav.getFromTime());
						}
					});
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							adapter.setDraw(false);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the path makes the next tap try the load again.
					filePath = null;
					showToast("当前文件无法播放!");
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The last row is the hint, so it cannot be deleted. The favourite is removed by id from
		// the database and then from maps.
		if (position < maps.size() - 1) {
			dbHelper.deleteData(dbHelper.getWritableDatabase(),
					((WordsFav) maps.get(position).get("music")).getId());
			maps.remove(position);
			adapter.notifyDataSetChanged();
			Toast.makeText(MusicFavActivity.this, "删除成功", Toast.LENGTH_SHORT)
					.show();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != maps.size() - 1) {
			playMusic(position);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MusicUtils.clearTemp();
		isThread = false;
		handler.removeMessages(1);
		// 停止音乐
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} finally {
				player.release();
			}
		}
	}
}
