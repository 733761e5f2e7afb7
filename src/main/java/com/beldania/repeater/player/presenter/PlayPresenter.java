/*
 * Drives a repeat-learning player: subclasses supply the playback primitives declared abstract at
 * the end, while this class keeps the replay mode, the segment bounds replayStart..replayEnd and a
 * shared repeat counter. A background thread, started by startReplay whenever a replay mode or the
 * break flag is active and no such thread is alive, polls the playback position and seeks, pauses,
 * plays the recording or exits according to the mode. Media player callbacks pass duration and
 * progress to the view, and progress also revives the polling thread. Microphone recording goes to
 * one fixed file that playRecord and startPlayRecord play back.
 */
package com.beldania.repeater.player.presenter;

import android.media.MediaRecorder;

import com.beldania.repeater.R;
import com.beldania.repeater.model.ResourceMusic;
import com.beldania.repeater.model.Words;
import com.beldania.repeater.player.contract.PlayContract;
import com.beldania.repeater.utils.FileUtils;

import java.io.File;
import java.util.List;

import org.videolan.libvlc.PlayListenser;
import org.videolan.libvlc.media.MediaPlayer;

/**
 * 播放视频的Pressent
 */
public abstract class PlayPresenter implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, PlayListenser {

    /**
     * Modes are bit flags, and the combined values below are ORs: 10 = COMPARISON 8 | ABREPLAY 2
     * and 12 = COMPARISON 8 | FOLLOW 4.
     */
    public static final int PLAY_MODEL_NORMAL = 0;
    /**
     * 自动复读
     */
    public static final int PLAY_MODEL_AUTO_REPLAY = 1;
    /**
     * 复读一遍
     */
    public static final int PLAY_MODEL_ABREPLAY = 2;
    public static final int PLAY_MODEL_FOLLOW = 4;
    /**
     * 对比
     */
    public static final int PLAY_MODEL_COMPARISON = 8;
    /**
     * 先说后听
     */
    public static final int PLAY_MODEL_BEFORE_REPLAY = 16;
    /**
     * 先听后说
     */
    public static final int PLAY_MODEL_RECOCT_REPLAY = 32;
    public static final int PLAY_MODEL_AB_COMPARISON = 10;
    private static final int PLAY_MODEL_FOLLOW_COMPARISON = 12;
    /**
     * 59 = 32 | 16 | 8 | 2 | 1, which is every single mode bit except FOLLOW 4, so follow mode
     * alone does not count as a replay mode in isReplay.
     */
    private static final int PLAY_MODEL_ALL_REPLAY = 59;
    /**
     * Repeat limits are static and shared by all instances; 1000 is the AB default, and
     * setReplayCount maps it back to 3 auto repeats.
     */
    public static int AB_TOTAL_COUNT = 1000;
    public static int AUTO_TOTAL_COUNT = 3;
    /**
     * Counts the rounds done in the current replay. It is static, so every presenter shares it,
     * and setMode, setReplayMode and exitReplay reset it to 1.
     */
    protected static int count;
    protected PlayContract.PlayView view;
    protected List<ResourceMusic> musicList;
    MediaRecorder recorder;
    protected android.media.MediaPlayer recordPlayer;
    /**
     * Holds the polling thread; callers start a new one only when this is null or no longer alive.
     */
    protected Thread threadReplay;
    private int circulationPattern = PLAY_MODEL_ABREPLAY;
    public boolean isVideo = false;
    /**
     * Bounds of the segment being repeated, in the same time unit as getCurrentPosition and the
     * Words times they are compared with.
     */
    protected int replayStart;
    protected int replayEnd;
    protected int replayPause = 0;
    protected int playModel = PLAY_MODEL_NORMAL;
    protected boolean isRecordPlaying = false;
    private String path;
    protected long currentPosition = 0;
    /**
     * Requests set from outside and cleared by the polling thread once it has jumped to the next
     * sentence or back to the current start; only the auto-replay and break branches read them.
     */
    public boolean SeekToNext = false;
    public boolean SeekToPre = false;
    /**
     * Pause-after-each-sentence flag. isReplay also counts it, so it keeps the polling loop
     * running in normal mode.
     */
    public boolean isBreak = false;
    /**
     * One fixed recording file: each startSaveRecord deletes and rewrites it, and both playback
     * methods read it.
     */
    private File file = new File(new FileUtils().getRecordDir() + File.separator + "record.amr");

    public void setReplayPause(int replayPause) {
        this.replayPause = replayPause;
    }

    public void setFilePath(String path) {
        this.path = path;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * True whenever the follow or comparison bit is set: 10 & 12 = 8 and 4 & 12 = 4 both pass,
     * while 2 & 12 = 0 does not.
     */
    public boolean isCantRecord() {
        return (playModel & PlayPresenter.PLAY_MODEL_FOLLOW_COMPARISON) > 0
                || playModel == PLAY_MODEL_AB_COMPARISON;
    }

    public int getPlayModel() {
        return playModel;
    }

    public void setNormalModel() {
        setMode(PLAY_MODEL_NORMAL);
        view.reset(R.string.normal);
    }

    /**
     * Changes only the mode and the shared counter; it does not start the polling thread.
     */
    public void setMode(int model) {
        PlayPresenter.count = 1;
        this.playModel = model;
    }

    /**
     * Mode 10 carries the ABREPLAY bit, so the polling loop handles it in its AB branch.
     */
    public void setABOnComparison() {
        view.setTitle(R.string.ABPlay, count, AB_TOTAL_COUNT);
        setMode(PLAY_MODEL_AB_COMPARISON);
    }

    /**
     * total only feeds the title; the loop itself compares against AB_TOTAL_COUNT or
     * AUTO_TOTAL_COUNT.
     */
    public void setReplayMode(int start, int end, int model, int playType, int total) {
        this.playModel = model;
        this.replayStart = start;
        this.replayEnd = end;
        PlayPresenter.count = 1;
        view.setTitle(playType, count, total);
        if (threadReplay == null || !threadReplay.isAlive()) {
            startReplay();
        }
    }

    public void setReplayMode(int start, int end, int model, int playType) {
        setReplayMode(start, end, model, playType, AB_TOTAL_COUNT);
    }

    public void setBreakMode(int start, int end) {
        // isReplay also counts an existing break flag, so once isBreak is on, later calls keep the
        // current bounds rather than adopting start and end.
        if (!isReplay(playModel)) {
            this.replayStart = start;
            this.replayEnd = end;
            this.isBreak = true;
        } else {
            this.isBreak = true;
        }

        if (threadReplay == null || !threadReplay.isAlive()) {
            startReplay();
        }

    }

    public void setStartEnd(int start, int end, boolean isSeek) {
        // Only the exact mode ABREPLAY takes new bounds here; AB comparison (10) and the other
        // modes ignore the call.
        if (playModel == PlayPresenter.PLAY_MODEL_ABREPLAY) {
            if (isSeek) {
                seekToByTime(start);
            }
            this.replayStart = start;
            this.replayEnd = end;
        }
    }

    public void setStartEnd(int start, int end) {
        this.replayStart = start;
        this.replayEnd = end;

        if (threadReplay == null || !threadReplay.isAlive()) {
            startReplay();
        }
    }

    /**
     * For example, count 5 gives 5 AB rounds and 5 auto rounds, while count 1000 gives 1000 AB
     * rounds but only 3 auto rounds.
     */
    public void setReplayCount(int count) {
        AB_TOTAL_COUNT = count;
        AUTO_TOTAL_COUNT = (count == 1000) ? 3 : count;
    }

    public void setCirculationPattern(int circulationPattern) {
        this.circulationPattern = circulationPattern;
    }

    /**
     * 开始自动复读等模式
     */
    protected void startReplay() {
        isRecordPlaying = false;
        threadReplay = new Thread() {
            public void run() {
                // Polls without sleeping and ends once playback stops or no replay mode or break
                // flag is set. A branch that does not continue reaches the break below, which ends
                // the thread until onTrackProgress or a setter starts another.
                while (isReplay() && isPlaying()) {
                    // This is a bit test, so AB comparison (10) also repeats here. Example: with
                    // bounds 2000..5000 and a limit of 3, reaching 5100 with count 1 makes count 2
                    // and returns to 2000 paused. Once count is 3, passing 5000 exits the replay.
                    // A position before replayStart means the user seeked away, which also exits.
                    if (isPlaying() && (playModel & PLAY_MODEL_ABREPLAY) > 0) {
                        int nowPos = (int) getCurrentPosition();
                        if (nowPos > replayEnd) {
                            if (count < AB_TOTAL_COUNT) {
                                count++;
                                view.setTitle(R.string.ABPlay, count, AB_TOTAL_COUNT);
                                seekAndPause(replayStart);
                                continue;
                            } else {
                                view.setDefaultStart(nowPos);
                                exitReplay();
                            }
                        } else if (nowPos < replayStart) {
                            exitReplay();
                        } else {
                            continue;
                        }
                    } else if (isPlaying() && playModel == PLAY_MODEL_COMPARISON) {
                        // Exact comparison mode plays the segment once, then pauses the video and
                        // plays the recording; the recording's completion listener carries on the
                        // rounds and restarts this loop.
                        int nowPos = (int) getCurrentPosition();
                        if (nowPos < replayEnd) {
                            continue;
                        }
                        pause();
                        playRecord();
                    } else if (isPlaying() && playModel == PLAY_MODEL_AUTO_REPLAY) {
                        int nowPos = (int) getCurrentPosition();
                        if (SeekToNext) {
                            SeekToNext = false;
                            count = 1;
                            view.setTitle(R.string.doAutoModel, count, AUTO_TOTAL_COUNT);
                            // The next sentence is looked up 200 past the current end, so the
                            // lookup lands beyond the sentence just played.
                            Words words = view.getRecentlyWords(replayEnd + 200);
                            replayStart = words.getFromTime();
                            replayEnd = words.getToTime();
                            seekToByTime(replayStart);
                            continue;
                        } else if (SeekToPre) {
                            SeekToPre = false;
                            count = 1;
                            view.setTitle(R.string.doAutoModel, count, AUTO_TOTAL_COUNT);
                            seekToByTime(replayStart);
                            continue;
                        } else {
                            // Still inside the sentence. Only a jump more than 2000 before its
                            // start counts as the user moving elsewhere, and that re-targets the
                            // sentence around the new position.
                            if (nowPos < replayEnd) {
                                if (nowPos < replayStart - 2000) {
                                    count = 1;
                                    view.setTitle(R.string.doAutoModel, count, AUTO_TOTAL_COUNT);
                                    Words recentlyWords = view.getRecentlyWords(nowPos);
                                    replayStart = recentlyWords.getFromTime();
                                    replayEnd = recentlyWords.getToTime();
                                    seekToByTime(replayStart);
                                }
                                continue;
                            } else {
                                // A small overshoot (under 1000) means playback ran off the end,
                                // so the sentence repeats. A larger one means the user seeked
                                // forward, or the limit has been reached, and the loop moves on.
                                // E.g. with end 5000 and a limit of 3, 5300 with count 1 repeats
                                // as round 2, while 6500 moves to the sentence found near 7000.
                                if ((nowPos - replayEnd) < 1000 && count < AUTO_TOTAL_COUNT) {
                                    count++;
                                    view.setTitle(R.string.doAutoModel, count, AUTO_TOTAL_COUNT);
                                    seekAndPause(replayStart);
                                    continue;
                                } else {
                                    count = 1;
                                    view.setTitle(R.string.doAutoModel, count, AUTO_TOTAL_COUNT);
                                    Words words = view.getRecentlyWords(nowPos + 500);
                                    replayStart = words.getFromTime();
                                    replayEnd = words.getToTime();
                                    view.setDefaultStart(replayStart);
                                    // With isBreak set, the loop pauses at the new sentence and
                                    // then ends through the break below.
                                    if (!isBreak) {
                                        seekToByTime(replayStart);
                                        continue;
                                    } else {
                                        pause();
                                    }
                                }
                            }
                        }
                    } else if (isPlaying() && (playModel == PLAY_MODEL_BEFORE_REPLAY || playModel == PLAY_MODEL_RECOCT_REPLAY)) {
                        int nowPos = (int) getCurrentPosition();
                        if (nowPos <= replayEnd) {
                            continue;
                        }
                        if (count < AB_TOTAL_COUNT) {
                            count++;
                            view.setTitle(playModel == PLAY_MODEL_BEFORE_REPLAY ? R.string.repeatBefore : R.string.repeatRecout, count, AB_TOTAL_COUNT);
                            seekAndPause(replayStart);
                            continue;
                        } else {
                            view.setDefaultStart(nowPos);
                            exitReplay();
                        }
                    } else if (isPlaying() && (playModel & PLAY_MODEL_ALL_REPLAY) <= 0 && isBreak) {
                        int nowPos = (int) getCurrentPosition();
                        if (SeekToNext) {
                            SeekToNext = false;
                            Words words = view.getRecentlyWords(replayEnd + 200);
                            replayStart = words.getFromTime();
                            replayEnd = words.getToTime();
                            seekToByTime(replayStart);
                        } else if (SeekToPre) {
                            SeekToPre = false;
                            seekToByTime(replayStart);
                        } else {
                            if (nowPos > replayEnd) {
                                Words words;
                                // An overshoot under 500 means playback just ran past the end, so
                                // the next sentence is chosen and playback pauses. A larger gap is
                                // a seek, so the sentence around the new position is taken and
                                // playback continues.
                                if ((nowPos - replayEnd) < 500) {
                                    words = view.getRecentlyWords(nowPos + 500);
                                    pause();
                                    view.setTitle(R.string.breakReplay);
                                } else {
                                    words = view.getRecentlyWords(nowPos);
                                }
                                replayStart = words.getFromTime();
                                replayEnd = words.getToTime();
                            } else if (nowPos < replayStart - 2000) {
                                Words recentlyWords = view.getRecentlyWords(nowPos);
                                replayStart = recentlyWords.getFromTime();
                                replayEnd = recentlyWords.getToTime();
                            }
                        }
                        // Continues polling; once pause() stops playback, the loop condition ends
                        // the thread.
                        continue;
                    } else {
                        // Modes that match no branch keep polling without acting.
                        continue;
                    }
                    // Reached only after a branch exits the replay, starts the recording or
                    // pauses, and it ends this thread.
                    break;
                }

            }

        };
        threadReplay.start();
    }

    /**
     * 退出复读模式
     */
    protected void exitReplay() {
        // The mode is read before the view and the counter are reset below.
        boolean isABComparison = (playModel == PLAY_MODEL_AB_COMPARISON);
        view.reset(R.string.normal);
        count = 1;
        // With isBreak, AB comparison restarts its segment with playback and a polling thread,
        // while other modes move to the sentence 500 past the current position and pause there.
        // Without isBreak, playback simply resumes.
        if (isBreak) {
            if (isABComparison) {
                seekToByTime(replayStart);
                play();
                if (threadReplay == null || !threadReplay.isAlive()) {
                    startReplay();
                }
            } else {
                Words words = view.getRecentlyWords((int) getCurrentPosition() + 500);
                replayStart = words.getFromTime();
                replayEnd = words.getToTime();
                pause();
            }
        } else {
            play();
        }
    }

    public boolean isReplay() {
        return isReplay(playModel);
    }

    protected boolean isReplay(int playModel) {
        return (playModel & PLAY_MODEL_ALL_REPLAY) > 0 || isBreak;
    }

    public boolean isReplayNotBreak() {
        return (playModel & PLAY_MODEL_ALL_REPLAY) > 0;
    }

    @Override
    public void onPrepared(final org.videolan.libvlc.MediaPlayer player) {
        // The view gets the duration as an int, then resets to normal mode with its default start
        // set.
        view.initMusicWord((int) getDuration());

        view.reset(R.string.normal, true);
    }

    @Override
    public boolean onError(org.videolan.libvlc.MediaPlayer mp) {
        return true;
    }

    @Override
    public void onCompletion(org.videolan.libvlc.MediaPlayer mp) {
        view.onPlayCompletion(circulationPattern);
    }

    @Override
    public void onTrackProgress(long trackProgress) {
        // Progress can arrive before a view is attached, hence the null check.
        if (view != null) {
            view.onPlayTrackProgress(trackProgress);
            // Progress revives the polling thread after it has ended, e.g. when a paused sentence
            // is resumed.
            if (isReplay() && (threadReplay == null || !threadReplay.isAlive())) {
                startReplay();
            }
        }
    }

    /**
     * 开始录音
     *
     * @return
     */
    public boolean startSaveRecord() {
        boolean isSuccess = true;
        // Any previous recording is deleted first, so only the latest take is kept.
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        try {
            new FileUtils().createAppRecordDir();
            // MediaRecorder requires this order: source, then output format, encoder and output
            // file, then prepare before start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Any failure while setting up or starting the recorder releases it and returns false.
            isSuccess = false;
            endSaveRecord();
        }
        return isSuccess;
    }

    /**
     * 结速录音
     */
    public void endSaveRecord() {
        try {
            if (recorder != null) {
                // stop can throw if called too soon after start; the recorder is released all the same.
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (Exception e) {
            recorder.release();
            recorder = null;

            e.printStackTrace();
        }
    }

    /**
     * 播放录音
     */
    public void playRecord() {
        try {
            isRecordPlaying = true;
            recordPlayer = new android.media.MediaPlayer();
            recordPlayer.setDataSource(file.getAbsolutePath());
            // In mode 8, completion seeks the video back to replayStart and restarts the polling
            // loop until AB_TOTAL_COUNT rounds, then exits. In mode 10, it replays the recording
            // itself from 0 instead of the video.
            recordPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    if (playModel == PLAY_MODEL_COMPARISON) {


                        if (count < AB_TOTAL_COUNT) {

                            count++;
                            view.setTitle(R.string.comparsion, count, AB_TOTAL_COUNT);
                            seekToByTime(replayStart);
                            if (threadReplay == null || !threadReplay.isAlive()) {
                                startReplay();
                            }
                        } else {
                            exitReplay();
                        }
                        // The recording player is released after each comparison round, and the
                        // next round creates a fresh one through playRecord.
                        endPlayRecord();

                    } else if (playModel == PLAY_MODEL_AB_COMPARISON) {

                        if (count < AB_TOTAL_COUNT) {
                            count++;
                            view.setTitle(R.string.ABPlay, count, AB_TOTAL_COUNT);
                            mp.seekTo(0);
                            mp.start();
                        } else {
                            exitReplay();
                            endPlayRecord();
                        }

                    }
                }
            });
            // prepareAsync returns at once, and playback starts only when this listener fires.
            recordPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(android.media.MediaPlayer mp) {
                    mp.start();
                }
            });
            recordPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Without a playable recording the comparison ends, as after its last round.
            exitReplay();
            endPlayRecord();
        }
    }

    /**
     * 播放录音
     */
    public boolean startPlayRecord() {
        // Returns false only when setup throws before prepareAsync; later preparation failures are
        // not reflected in the result.
        boolean isSuccess = true;
        try {
            recordPlayer = new android.media.MediaPlayer();
            recordPlayer.setDataSource(file.getAbsolutePath());
            recordPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    // Unlike playRecord, completion here only tells the view and changes no replay
                    // state.
                    view.onRecordCompletion();
                }
            });
            recordPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(android.media.MediaPlayer mp) {
                    mp.start();
                }
            });
            recordPlayer.prepareAsync();
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;


    }

    /**
     * 结速播放录音
     */
    public void endPlayRecord() {
        // stop throws IllegalStateException if the player never reached a prepared or started
        // state. The finally still releases it and clears the field, so repeated calls do nothing.
        if (recordPlayer != null) {
            try {
                recordPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                recordPlayer.release();
                recordPlayer = null;
            }
        }
    }

    public abstract void setCurrentIndex(int position);

    public abstract void setPlaySpeed(float speed);

    /**
     * The replay loop compares this directly with replayStart, replayEnd and the Words times.
     */
    public abstract long getCurrentPosition();

    public abstract long getPos();

    public abstract void pause();

    public abstract void seekTo(long position);

    /**
     * Used for repeat rounds, where the next round begins paused at the segment start.
     */
    public abstract void seekAndPause(long position);

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract void play();

    public abstract void stop();

    public abstract void cleanUp();

    /**
     * Used for jumps to a new sentence or position, where playback continues.
     */
    public abstract void seekToByTime(long time);

}
