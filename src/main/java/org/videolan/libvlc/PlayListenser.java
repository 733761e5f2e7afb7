/*
 * Single-method callback that receives a track progress value as a long.
 */
package org.videolan.libvlc;

public interface PlayListenser {

	void onTrackProgress(long trackProgress);
}
