// Stand-in for libvlc's MediaController: keeps a VideoView's seek bar and its two time texts
// current and answers position, duration and seeking from the view's clock.
package org.videolan.libvlc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.PlayListenser;
import org.videolan.libvlc.media.VideoView;

import java.util.Locale;

public class MediaController {

    /**
     * The seek bar's range: a position is in thousandths of the duration.
     */
    private static final int MAX_POS = 1000;

    private final SeekBar seekBar;
    private final TextView maxTime;
    private final TextView playTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private VideoView videoView;
    private PlayListenser playListenser;

    private final Runnable updater = new Runnable() {
        public void run() {
            update();
        }
    };

    public MediaController(Context context, SeekBar seekBar, TextView maxTime, TextView playTime) {
        this.seekBar = seekBar;
        this.maxTime = maxTime;
        this.playTime = playTime;
        seekBar.setMax(MAX_POS);
    }

    /**
     * Told the position in ms at each update.
     */
    public void setPlayListenser(PlayListenser playListenser) {
        this.playListenser = playListenser;
    }

    /**
     * Called by VideoView.setMediaController.
     */
    public void setMediaPlayer(MediaPlayer player, VideoView videoView) {
        this.player = player;
        this.videoView = videoView;
    }

    /**
     * 当前播放位置(ms)
     */
    public long getCurrentPosition() {
        return player.getTime();
    }

    /**
     * 时长(ms), 0 before a file is open
     */
    public long getDuration() {
        return player.getLength();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * The seek bar's position for the current time, 0 to 1000.
     */
    public long getPos() {
        long duration = getDuration();
        return duration > 0 ? getCurrentPosition() * MAX_POS / duration : 0;
    }

    /**
     * Seeks to a seek bar position, 0 to 1000.
     */
    public void seekTo(long pos) {
        player.setTime(getDuration() * pos / MAX_POS);
        handler.post(updater);
    }

    /**
     * Seeks to a time in ms and plays from there; the bar and texts follow on the main looper.
     */
    public void seekToByTime(long time) {
        player.setTime(time);
        videoView.start();
        handler.post(updater);
    }

    /**
     * Shows the position and duration and tells the listener; called on the main looper by
     * VideoView while playing.
     */
    public void update() {
        long position = getCurrentPosition();
        seekBar.setProgress((int) getPos());
        playTime.setText(format(position));
        maxTime.setText(format(getDuration()));
        if (playListenser != null) {
            playListenser.onTrackProgress(position);
        }
    }

    // mm:ss
    private static String format(long time) {
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }
}
