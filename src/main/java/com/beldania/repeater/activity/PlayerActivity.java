/*
 * Plays a list of tracks handed over in the intent and shows their subtitle lines, highlighting
 * the line under the playback position. Buttons call into PlayPresenterVideo to change track,
 * speed and replay mode, to record and play back the user's voice, and to save a line to
 * favourites or look it up. The presenter calls back through the PlayView methods: initMusicWord
 * builds the lines, onPlayTrackProgress moves the highlight and onPlayCompletion picks the next
 * track. A ringing phone reaches callObserver through PhoneEvent and pauses playback. Settings
 * come back from PlayerSettingActivity, are saved in AppConfig and applied to the presenter.
 */
package com.beldania.repeater.activity;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldania.repeater.AppConfig;
import com.beldania.repeater.R;
import com.beldania.repeater.adapter.ListWordAdapter;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Words;
import com.beldania.repeater.model.WordsModel;
import com.beldania.repeater.player.contract.PlayContract;
import com.beldania.repeater.player.event.PhoneEvent;
import com.beldania.repeater.player.presenter.PlayPresenter;
import com.beldania.repeater.player.presenter.PlayPresenterVideo;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.MusicUtils;
import com.beldania.repeater.utils.WindowUtil;
import com.beldania.repeater.view.PopupwindowMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.videolan.libvlc.media.VideoView;

/**
 * 播放器：逐句显示字幕，复读、录音对比、收藏、查词和设置。
 */
public class PlayerActivity extends BaseActivity implements PlayContract.PlayView, View.OnClickListener {

    /**
     * Speeds in the order the speed button cycles through them: from 1.0 one press gives 1.25, and
     * after 0.75 it wraps back to 1.0.
     */
    private static final float[] SPEEDS = {1.0f, 1.25f, 1.5f, 0.5f, 0.75f};

    private PlayPresenterVideo presenter;
    private List<ResourceMusic> musicList;
    /**
     * Position of the playing track in musicList. After initView it changes only through
     * playTrack.
     */
    private int musicIndex;
    /**
     * Subtitle lines of the current track. This is null until the presenter calls initMusicWord,
     * and the methods that read it rely on that call having happened.
     */
    private WordsModel wordsModel;
    /**
     * Rows of the list, one per subtitle line. Each row is the map from splitWord, with "english"
     * and "chinese" text plus an icon, and initMusicWord refills the list in place.
     */
    private ArrayList<HashMap<String, Object>> maps = new ArrayList<HashMap<String, Object>>();
    private ListWordAdapter adapter;
    private ListView listView;
    private Button btnPlay, btnSpeed, btnRecord, btnPlayRecord;
    private PopupwindowMenuView menuView;
    private AppConfig config;
    private DatabaseHelper dao;
    private TelephonyManager telephonyManager;
    /**
     * isPlay mirrors the presenter's last setPlay call. isRecording and isRecordPlay track the two
     * record toggle buttons, so the next press stops rather than starts.
     */
    private boolean isPlay, isRecording, isRecordPlay;
    /**
     * Index into SPEEDS of the current speed, starting at 0.
     */
    private int speedIndex;
    /**
     * AB复读的A点，-1表示未设置
     */
    private int pointA = -1;

    /**
     * 来电时通知PhoneEvent
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                PhoneEvent.getInstance().onCall();
            }
        }
    };

    /**
     * Registered with PhoneEvent in initView and removed in onDestroy, so a call pauses this
     * player only while the activity exists.
     */
    private Observer callObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            presenter.pause();
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_player);
        config = AppConfig.getAppConfig(this);
        dao = PlayerApp.getInstance().getDbHelper();
        musicList = (List<ResourceMusic>) getIntent().getSerializableExtra("musicList");
        musicIndex = getIntExtra("musicIndex", 0);
        listView = (ListView) findViewById(R.id.list_words);
        adapter = new ListWordAdapter(this, maps);
        listView.setAdapter(adapter);
        btnPlay = (Button) findViewById(R.id.btn_play);
        btnSpeed = (Button) findViewById(R.id.btn_speed);
        btnRecord = (Button) findViewById(R.id.btn_record);
        btnPlayRecord = (Button) findViewById(R.id.btn_play_record);
        int[] ids = {R.id.btn_play, R.id.btn_pre_line, R.id.btn_next_line, R.id.btn_pre_track, R.id.btn_next_track,
                R.id.btn_speed, R.id.btn_normal, R.id.btn_ab, R.id.btn_auto, R.id.btn_break, R.id.btn_listen_say,
                R.id.btn_say_listen, R.id.btn_comparison, R.id.btn_ab_comparison, R.id.btn_record,
                R.id.btn_play_record, R.id.btn_fav, R.id.btn_lookup, R.id.btn_setting, R.id.btn_menu};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        SeekBar seekBar = (SeekBar) findViewById(R.id.seek_bar);
        presenter = new PlayPresenterVideo((VideoView) findViewById(R.id.video_view), this, seekBar,
                (TextView) findViewById(R.id.max_time), (TextView) findViewById(R.id.play_time), musicList);
        // Seeking happens only when the user lets go of the thumb, not on every progress change
        // while dragging.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.seekTo(seekBar.getProgress());
            }
        });
        menuView = new PopupwindowMenuView(this);
        PhoneEvent.getInstance().addObserver(callObserver);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Listening is turned off again in onDestroy with LISTEN_NONE.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // This runs once the views, listeners and presenter are in place; playTrack makes the same
        // call for later track changes.
        presenter.setCurrentIndex(musicIndex);
    }

    private void playTrack(int index) {
        musicIndex = index;
        presenter.setCurrentIndex(index);
    }

    /**
     * 高亮并滚动到该时间所在的句子，已播放部分按时间比例着色
     */
    private void showLine(int time) {
        int index = wordsModel.getNowWordsListIndex(time);
        Words words = wordsModel.getWordsList().get(index);
        // spTime is how far into the line playback is, clamped at 0 when the time falls before the
        // line starts. during is at least 1, so a line of zero length does not cause a division by
        // zero.
        int spTime = Math.max(0, time - words.getFromTime());
        int during = Math.max(1, words.getDuring());
        // The coloured part of each text grows with time. For example, a 20-character English line
        // lasting 2000 ms, 500 ms in, gets 20 * 500 / 2000 = 5 characters coloured.
        adapter.setLen(maps.get(index).get("english").toString().length() * spTime / during,
                maps.get(index).get("chinese").toString().length() * spTime / during);
        // Selection moves only when the line changes, so the list is not scrolled back on every
        // progress tick.
        if (adapter.getPosition() != index) {
            adapter.setPosition(index);
            listView.setSelection(index);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 从当前句开始一种逐句复读模式
     */
    private void startLineMode(Words words, int model, int title, int total) {
        // Playback starts first if it is paused. Then the replay range is set to this line, and
        // playback jumps to the line's start.
        if (!presenter.isPlaying()) {
            presenter.play();
        }
        presenter.setReplayMode(words.getFromTime(), words.getToTime(), model, title, total);
        presenter.seekToByTime(words.getFromTime());
    }

    /**
     * 自动复读和断句模式由复读线程换句，其他模式直接跳到前后一句
     */
    private void moveLine(boolean next, int time, Words words) {
        // In auto replay, and in break mode unless the presenter reports isReplayNotBreak, only
        // the flags are set and the replay thread makes the move.
        if (presenter.getPlayModel() == PlayPresenter.PLAY_MODEL_AUTO_REPLAY
                || (presenter.isBreak && !presenter.isReplayNotBreak())) {
            presenter.SeekToNext = next;
            presenter.SeekToPre = !next;
            return;
        }
        // The previous line is the one found 1 ms before the current line starts. getNextWords
        // stops at the last line, so pressing next on the last line stays there.
        Words to = next ? getNextWords(time) : getRecentlyWords(words.getFromTime() - 1);
        if (presenter.getPlayModel() == PlayPresenter.PLAY_MODEL_ABREPLAY) {
            // In AB replay, the AB range moves to the new line instead of playback just seeking.
            presenter.setStartEnd(to.getFromTime(), to.getToTime(), true);
        } else {
            presenter.seekToByTime(to.getFromTime());
        }
    }

    @Override
    public void onClick(View v) {
        // The position, its line and the line's split text are worked out before the switch for
        // every button, so each button needs wordsModel to be set.
        int time = (int) presenter.getCurrentPosition();
        Words words = getRecentlyWords(time);
        HashMap<String, Object> split = wordsModel.splitWord(words.getContent());
        switch (v.getId()) {
            case R.id.btn_play:
                if (getPlay()) {
                    presenter.pause();
                } else {
                    presenter.play();
                }
                break;
            case R.id.btn_pre_line:
            case R.id.btn_next_line:
                moveLine(v.getId() == R.id.btn_next_line, time, words);
                break;
            case R.id.btn_pre_track:
                // Adding the size keeps the value non-negative, since % on a negative int gives a
                // negative result. With 5 tracks, index 0 goes to 4 here, and next takes index 4
                // to 0.
                playTrack((musicIndex + musicList.size() - 1) % musicList.size());
                break;
            case R.id.btn_next_track:
                playTrack((musicIndex + 1) % musicList.size());
                break;
            case R.id.btn_speed:
                speedIndex = (speedIndex + 1) % SPEEDS.length;
                presenter.setPlaySpeed(SPEEDS[speedIndex]);
                btnSpeed.setText(getString(R.string.player_speed) + SPEEDS[speedIndex]);
                break;
            case R.id.btn_normal:
                presenter.isBreak = false;
                presenter.endPlayRecord();
                presenter.setNormalModel();
                break;
            case R.id.btn_ab:
                // A press sets A when none is set or when the time is not after A; a later press
                // makes the range. With A at 3000 ms, a press at 8000 ms replays 3000–8000 and
                // clears A, while a press at 2000 ms just moves A there.
                if (pointA < 0 || time <= pointA) {
                    pointA = time;
                    showToast("已设置A点，再按一次设置B点");
                } else {
                    presenter.setReplayMode(pointA, time, PlayPresenter.PLAY_MODEL_ABREPLAY, R.string.ABPlay);
                    pointA = -1;
                }
                break;
            case R.id.btn_auto:
                startLineMode(words, PlayPresenter.PLAY_MODEL_AUTO_REPLAY, R.string.doAutoModel, PlayPresenter.AUTO_TOTAL_COUNT);
                break;
            case R.id.btn_break:
                presenter.setBreakMode(words.getFromTime(), words.getToTime());
                setTitle(R.string.breakReplay);
                break;
            case R.id.btn_listen_say:
                startLineMode(words, PlayPresenter.PLAY_MODEL_RECOCT_REPLAY, R.string.repeatRecout, PlayPresenter.AB_TOTAL_COUNT);
                break;
            case R.id.btn_say_listen:
                startLineMode(words, PlayPresenter.PLAY_MODEL_BEFORE_REPLAY, R.string.repeatBefore, PlayPresenter.AB_TOTAL_COUNT);
                break;
            case R.id.btn_comparison:
                startLineMode(words, PlayPresenter.PLAY_MODEL_COMPARISON, R.string.comparsion, PlayPresenter.AB_TOTAL_COUNT);
                break;
            case R.id.btn_ab_comparison:
                // 在AB段上反复播放自己的录音
                if (presenter.getPlayModel() != PlayPresenter.PLAY_MODEL_ABREPLAY) {
                    showToast("请先设置AB段");
                } else {
                    presenter.setABOnComparison();
                    presenter.pause();
                    presenter.playRecord();
                }
                break;
            case R.id.btn_record:
                // Playback pauses only after startSaveRecord reports success. On failure,
                // isRecording stays false.
                if (isRecording) {
                    presenter.endSaveRecord();
                    isRecording = false;
                } else if (presenter.isCantRecord()) {
                    showToast("当前模式不能录音");
                } else if (presenter.startSaveRecord()) {
                    presenter.pause();
                    isRecording = true;
                } else {
                    showToast("录音失败");
                }
                // The label follows isRecording whichever branch ran.
                btnRecord.setText(isRecording ? R.string.player_record_stop : R.string.player_record);
                break;
            case R.id.btn_play_record:
                if (isRecordPlay) {
                    // Stopping shares onRecordCompletion with the PlayView callback, so both ways
                    // of stopping reset the same flag and label.
                    onRecordCompletion();
                } else if (presenter.startPlayRecord()) {
                    presenter.pause();
                    isRecordPlay = true;
                    btnPlayRecord.setText(R.string.player_play_record_stop);
                }
                break;
            case R.id.btn_fav:
                // Saves the current track and line together with the line's split English and
                // Chinese text.
                dao.insertData(dao.getWritableDatabase(), musicList.get(musicIndex), words,
                        split.get("english").toString(), split.get("chinese").toString());
                showToast("收藏成功");
                break;
            case R.id.btn_lookup:
                presenter.pause();
                Intent intent = new Intent(this, MusicTransActivity.class);
                intent.putExtra("tran_en", split.get("english").toString());
                startActivity(intent);
                break;
            case R.id.btn_setting:
                // Request code 1. onActivityResult looks only at the result code.
                startActivityForResult(new Intent(this, PlayerSettingActivity.class), 1);
                break;
            case R.id.btn_menu:
                menuView.showAsDropDown(PreferenceManager.getDefaultSharedPreferences(this), v, 0, 0);
                break;
        }
    }

    /**
     * 设置页以结果码2返回：保存每一项，并应用到复读次数、停顿、字幕偏移和亮度
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 2, including a cancelled page, changes nothing.
        if (resultCode != 2) {
            return;
        }
        // 输入0表示不限次数，保存为默认的1000
        int playcount = data.getIntExtra("playcount", 0) == 0 ? 1000 : data.getIntExtra("playcount", 0);
        // Each key is saved as the string of its int extra, or 0 when the extra is missing;
        // playcount uses the adjusted value.
        String[] keys = {"playcount", "playcountbreak", "juzi", "second", "playoffset", "playhabit", "replaypause", "bright"};
        for (String key : keys) {
            config.set(key, String.valueOf("playcount".equals(key) ? playcount : data.getIntExtra(key, 0)));
        }
        presenter.setReplayCount(playcount);
        presenter.setReplayPause(data.getIntExtra("replaypause", 0));
        WindowUtil.setBright(data.getIntExtra("bright", 0), this, getWindow(), null, 0);
        // The lines are rebuilt after saving because initMusicWord reads "playoffset" from config,
        // which makes the new subtitle offset take effect. The highlight is then redrawn at the
        // current position.
        initMusicWord((int) presenter.getDuration());
        showLine((int) presenter.getCurrentPosition());
    }

    @Override
    public void setTitle(String title) {
        setBarTitle(title);
    }

    @Override
    public void setTitle(int title) {
        setBarTitle(getString(title));
    }

    @Override
    public void setTitle(int title, int index, int count) {
        // The title resource is formatted with the current count and the total as arguments.
        setBarTitle(getString(title, index, count));
    }

    @Override
    public void reset(int title) {
        reset(title, false);
    }

    /**
     * 回到正常模式；复读线程结束复读时也经这里改回模式
     */
    @Override
    public void reset(int title, boolean setDefaultStart) {
        presenter.setMode(PlayPresenter.PLAY_MODEL_NORMAL);
        // Leaving a replay mode also drops a half-set A point.
        pointA = -1;
        setTitle(title);
        if (setDefaultStart) {
            setDefaultStart(0);
        }
    }

    @Override
    public void setDefaultStart(final int position) {
        // Posted to the UI thread because reset can be called from the replay thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLine(position);
            }
        });
    }

    @Override
    public boolean getPlay() {
        return isPlay;
    }

    @Override
    public void setPlay(final boolean play) {
        // The flag is set at once on the calling thread. The button text and the adapter's drawing
        // are updated afterwards on the UI thread.
        isPlay = play;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnPlay.setText(play ? R.string.player_pause : R.string.player_play);
                adapter.setDraw(play);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 0表示文件已删除：跳到下一首，最后一首则停下，一首都没打开则关闭播放器；否则按"Loping"设置播下一首或重播本首
     */
    @Override
    public void onPlayCompletion(int circulationPattern) {
        if (circulationPattern == 0) {
            if (musicIndex < musicList.size() - 1) {
                playTrack(musicIndex + 1);
            } else if (wordsModel == null) {
                finish();
            }
        } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("Loping", true)) {
            // With looping on, 3 tracks and index 2, the next track is 0. With looping off, the
            // same track plays again.
            playTrack((musicIndex + 1) % musicList.size());
        } else {
            playTrack(musicIndex);
        }
    }

    @Override
    public void onPlayTrackProgress(long progress) {
        showLine((int) progress);
    }

    @Override
    public void onRecordCompletion() {
        presenter.endPlayRecord();
        isRecordPlay = false;
        btnPlayRecord.setText(R.string.player_play_record);
    }

    @Override
    public void initMusicWord(Integer audioPosition) {
        // The offset comes from the saved "playoffset", or 0 if it was never set.
        wordsModel = new WordsModel(musicList.get(musicIndex), audioPosition, config.getIntValue("playoffset", 0));
        maps.clear();
        for (Words words : wordsModel.getWordsList()) {
            HashMap<String, Object> map = wordsModel.splitWord(words.getContent());
            map.put("noiceImg", R.drawable.speaker_grey);
            maps.add(map);
        }
        // Position -1 matches no line, so the next showLine selects its line and scrolls to it.
        adapter.setPosition(-1);
        adapter.notifyDataSetChanged();
        // The video view is shown only for video tracks.
        findViewById(R.id.video_view).setVisibility(presenter.isVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * 首次准备好时应用保存的复读次数和停顿
     */
    @Override
    public void onFirstPrepared() {
        // The defaults are 3 plays and no pause when nothing has been saved.
        presenter.setReplayCount(config.getIntValue("playcount", 3));
        presenter.setReplayPause(config.getIntValue("replaypause", 0));
    }

    @Override
    public Words getRecentlyWords(int lastTime) {
        return wordsModel.getRecentlyWords(lastTime);
    }

    @Override
    public Words getNextWords(int lastTime) {
        List<Words> list = wordsModel.getWordsList();
        // The line after the one at lastTime, clamped to the last line.
        return list.get(Math.min(wordsModel.getNowWordsListIndex(lastTime) + 1, list.size() - 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Phone listening and the observer are removed first, then the popup is dismissed.
        // Recording, record playback and the presenter are stopped next, and MusicUtils clears its
        // temporary files last.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        PhoneEvent.getInstance().deleteObserver(callObserver);
        menuView.dismiss();
        presenter.isBreak = false;
        presenter.endSaveRecord();
        presenter.endPlayRecord();
        presenter.cleanUp();
        MusicUtils.clearTemp();
    }
}
