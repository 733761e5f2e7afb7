// Stand-in for libvlc's media.MediaPlayer: here only the listeners that VideoView calls.
package org.videolan.libvlc.media;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(org.videolan.libvlc.MediaPlayer mp);
    }

    /**
     * Returns true when the error was handled.
     */
    public interface OnErrorListener {
        boolean onError(org.videolan.libvlc.MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(org.videolan.libvlc.MediaPlayer mp);
    }
}
