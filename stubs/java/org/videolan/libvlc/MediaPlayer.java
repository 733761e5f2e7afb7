// Stand-in for libvlc's MediaPlayer (a media engine, not rebuilt): it decodes nothing and plays by the
// clock over the duration read from the file's mp3 frames or wav header.
package org.videolan.libvlc;

import android.os.SystemClock;

import com.beldania.repeater.player.soundfile.CheapSoundFile;

import java.io.IOException;

public class MediaPlayer {

    private long length;
    // position (ms) at the last start, pause, seek or speed change
    private long time;
    // uptime (ms) when it started playing, -1 while paused
    private long startedAt = -1;
    private float rate = 1f;

    /**
     * Opens a path or URL at 0, paused. Returns false when it is missing or not an mp3 or wav,
     * whatever its name ends with.
     */
    public synchronized boolean open(String path) {
        release();
        try {
            CheapSoundFile file = CheapSoundFile.create(path, "wav");
            if (file == null) {
                file = CheapSoundFile.create(path, "mp3");
            }
            if (file != null) {
                length = file.getDuration();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length > 0;
    }

    public synchronized void play() {
        if (startedAt < 0 && length > 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public synchronized void pause() {
        time = getTime();
        startedAt = -1;
    }

    /**
     * False once the clock has reached the end.
     */
    public synchronized boolean isPlaying() {
        return startedAt >= 0 && getTime() < length;
    }

    public synchronized long getTime() {
        if (startedAt < 0) {
            return time;
        }
        return Math.min(length, time + (long) ((SystemClock.uptimeMillis() - startedAt) * rate));
    }

    public synchronized void setTime(long time) {
        this.time = Math.max(0, Math.min(length, time));
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public synchronized long getLength() {
        return length;
    }

    public synchronized void setRate(float rate) {
        setTime(getTime());
        this.rate = rate;
    }

    public synchronized void release() {
        startedAt = -1;
        time = 0;
        length = 0;
    }
}
