/*
 * Plays video or audio tracks from a shared list through a VLC-backed VideoView and reports
 * playback state to a PlayContract.PlayView. The constructor wires the view's MediaController and
 * the view's prepared, error and completion callbacks back into this presenter, and the position,
 * duration and seek calls all go through that controller. setCurrentIndex loads a track, first
 * decrypting store types 2 and 3 into a temp file with a native routine. play and seekToByTime
 * start the inherited repeat thread when a repeat mode is on. seekAndPause and pauseHandler work
 * together to hold a gap of replayPause seconds before playback resumes.
 */
package com.beldania.repeater.player.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldania.repeater.R;
import com.beldania.repeater.app.PlayerApp;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.player.contract.PlayContract;
import com.beldania.repeater.utils.DatabaseHelper;
import com.beldania.repeater.utils.FileUtils;
import com.beldania.repeater.utils.MusicUtils;

import java.io.File;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.media.VideoView;
import org.videolan.libvlc.widget.MediaController;

public class PlayPresenterVideo extends PlayPresenter {

    static {
        // Loaded when the class is initialised, so the native CopyAndDecryptMediaFile can be bound
        // before any instance calls it.
        System.loadLibrary("native-lib");
    }

    private MediaController mediaController;

    private VideoView mVideoView;

    private DatabaseHelper dao;

    /**
     * 重复暂停用的handler
     */
    private Handler pauseHandler = new Handler() {
        // Handles message 1, which only seekAndPause posts once the repeat gap has passed; it
        // resumes only if nothing has restarted playback in the meantime.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://暂停重复结束
                    if (!isPlaying()) {
                        play();
                    }
                    break;
            }
        }
    };

    /**
     * Makes view.onFirstPrepared fire once per presenter, not once per track.
     */
    private boolean isFirstPrepared = true;

    public PlayPresenterVideo() {
    }

    /**
     * The context is cast to PlayView, so it must implement that interface or construction throws
     * ClassCastException.
     */
    public PlayPresenterVideo(VideoView videoView, Context context, SeekBar seekBar, TextView maxTime, TextView playTime, List<ResourceMusic> mediaLists) {
        this.mVideoView = videoView;
        this.view = (PlayContract.PlayView) context;
        this.dao = PlayerApp.getInstance().getDbHelper();

        this.musicList = mediaLists;
        mediaController = new MediaController(context, seekBar, maxTime, playTime);
        mediaController.setPlayListenser(this);

        mVideoView.setMediaController(mediaController);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public void setCurrentIndex(int position) {
        MusicUtils.clearLrc();
        ResourceMusic resourceMusic = musicList.get(position);
        String path = resourceMusic.getPath();
        // Decided from the stored path before any rewrite to the temp file, and case-insensitive:
        // "Lesson.MP4" gives true.
        isVideo = path.toLowerCase().endsWith("mp4");
        switch (resourceMusic.getStoreType()) {
            case 2://加密格式
            case 3://加密格式
                //将文件复制到临时文件
                path = FileUtils.getResourceDir() + resourceMusic.getPath().replace("\\", File.separator);

                // A missing file is reported as finished with 0, so the view can move on instead
                // of playing nothing.
                if (!FileUtils.isFileExist(path)) {//判断文件是否存在
                    view.showToast("当前文件已删除!");
                    view.onPlayCompletion(0);
                    return;
                }

                //调用CopyAndDecryptMediaFile方法解密复制到temp.repeter
                if (CopyAndDecryptMediaFile(FileUtils.getAppDatakeyPath(), path, FileUtils.getApTempPath() + "temp.repeter") != 0) {
                    // A failed decryption leaves the previous track in the temp file, which must not play as this one.
                    new File(FileUtils.getApTempPath() + "temp.repeter").delete();
                }
                // The temp path is used even after a failed decryption, when the file has just
                // been deleted.
                path = FileUtils.getApTempPath() + "temp.repeter";

        }
        mVideoView.setVideoPath(path);
        mVideoView.start();

        // Called directly with null instead of waiting for a player callback, so the prepared
        // handling and recent-play record happen right after start.
        onPrepared(null);
        dao.addRecentlyMusic(musicList.get(position), resourceMusic.getStoreType());
    }

    @Override
    public void play() {
        mVideoView.resume();
        view.setPlay(true);
        // Starts a repeat thread only if none is alive, so repeated play calls don't stack
        // threads.
        if (isReplay() && (threadReplay == null || !threadReplay.isAlive())) {//重复播放
            startReplay();
        }
        switch (playModel) {
            case PLAY_MODEL_AUTO_REPLAY://自动模式
                view.setTitle(R.string.doAutoModel, count, AUTO_TOTAL_COUNT);
                break;
            case PLAY_MODEL_ABREPLAY://AB模式
                view.setTitle(R.string.ABPlay, count, AB_TOTAL_COUNT);
                break;
            case PLAY_MODEL_BEFORE_REPLAY://跟读模式
            case PLAY_MODEL_RECOCT_REPLAY://回读模式
                // Both modes share the AB total and differ only in the title string.
                view.setTitle(playModel == PLAY_MODEL_BEFORE_REPLAY ? R.string.repeatBefore : R.string.repeatRecout, count, AB_TOTAL_COUNT);
                break;
            default://正常模式
                view.setTitle(R.string.normal);
                break;
        }

    }

    @Override
    public void stop() {

    }

    @Override
    public void setPlaySpeed(float speed) {
        mVideoView.setPlaySpeed(speed);
    }

    @Override
    public void pause() {
        mVideoView.pause();
        view.setPlay(false);
    }

    @Override
    public long getPos() {
        return mediaController.getPos();
    }

    @Override
    public boolean isPlaying() {
        return mediaController.isPlaying();
    }

    @Override
    public long getDuration() {
        return mediaController.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaController.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        // Goes through the controller, like every position and duration call here, so the
        // controller's seek bar and time labels stay in step.
        mediaController.seekTo(pos);
    }

    @Override
    public void seekToByTime(long time) {
        mediaController.seekToByTime(time);
        view.setPlay(true);
        // Same repeat-thread guard as play, so seeking during a repeat mode restarts the loop if
        // it had ended.
        if (isReplay() && (threadReplay == null || !threadReplay.isAlive())) {
            startReplay();
        }
    }

    @Override
    public void seekAndPause(long time) {
        // With a positive gap, seeks and pauses. Any earlier pending resume is removed so only one
        // is queued, and the resume is delayed in milliseconds: replayPause 3 gives 3000 ms. With
        // no gap it seeks and keeps playing.
        if (replayPause > 0) {
            mediaController.seekToByTime(time);
            pause();
            // 暂停
            pauseHandler.removeMessages(1);
            pauseHandler.sendMessageDelayed(Message.obtain(pauseHandler, 1), replayPause * 1000);
        } else {
            seekToByTime(time);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The base handling runs first; the first-prepared notice fires at most once for the
        // presenter's lifetime.
        super.onPrepared(mp);
        if (isFirstPrepared) {
            isFirstPrepared = false;
            view.onFirstPrepared();
        }
        view.setPlay(true);
    }

    @Override
    public void cleanUp() {
        // Resets the mode and drops a pending end of a repeat pause before releasing the view.
        playModel = PLAY_MODEL_NORMAL;
        pauseHandler.removeMessages(1);
        mVideoView.release();
    }

    /**
     * Returns an int that setCurrentIndex treats as success only when it is 0.
     */
    public native int CopyAndDecryptMediaFile(String keyfile, String sourcefile, String destfile);

}
