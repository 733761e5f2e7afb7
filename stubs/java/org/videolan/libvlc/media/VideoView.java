// Stand-in for libvlc's VideoView: it shows no picture and plays a path or URL by the clock of an
// org.videolan.libvlc.MediaPlayer, keeping its MediaController current on the main looper.
package org.videolan.libvlc.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import org.videolan.libvlc.widget.MediaController;

public class VideoView extends View {

    /**
     * Milliseconds between two updates of the controller while playing.
     */
    private static final int TICK = 200;

    private final org.videolan.libvlc.MediaPlayer player = new org.videolan.libvlc.MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    private final Runnable ticker = new Runnable() {
        public void run() {
            if (mediaController != null) {
                mediaController.update();
            }
            if (player.isPlaying()) {
                // only one tick stays queued, however often playing was resumed
                handler.removeCallbacks(this);
                handler.postDelayed(this, TICK);
            } else if (player.getLength() > 0 && player.getTime() >= player.getLength()) {
                player.pause();
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(player, this);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    /**
     * Opens the path or URL, paused at 0; the prepared listener (or, for a missing or unreadable
     * file, the error listener) is called from the main looper afterwards.
     */
    public void setVideoPath(String path) {
        handler.removeCallbacksAndMessages(null);
        final boolean opened = player.open(path);
        handler.post(new Runnable() {
            public void run() {
                if (opened && onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                } else if (!opened && onErrorListener != null) {
                    onErrorListener.onError(player);
                }
            }
        });
    }

    public void start() {
        player.play();
        handler.post(ticker);
    }

    /**
     * Goes on from where it was paused.
     */
    public void resume() {
        start();
    }

    public void pause() {
        player.pause();
        handler.removeCallbacks(ticker);
    }

    /**
     * 1 is normal speed.
     */
    public void setPlaySpeed(float speed) {
        player.setRate(speed);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        player.release();
    }
}
