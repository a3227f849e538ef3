// A small stand-in written for this project for the audio library's AudioPlayer.
package com.lordavia.audio.media.player;

import com.lordavia.audio.media.player.model.PlayStatus;

/**
 * Plays one audio file. Listeners are called on the main thread.
 */
public interface AudioPlayer {

    interface OnStatusChangedListener {
        void onStatusChanged(PlayStatus status);
    }

    interface OnPositionChangedListener {
        void onPositionChanged(int positionMs);
    }

    void setOnStatusChangedListener(OnStatusChangedListener listener);

    /** Null stops the position reports. */
    void setOnPositionChangedListener(OnPositionChangedListener listener);

    void setDataSource(String path);

    void play();

    void pause();

    boolean isPlaying();

    void seekTo(int ms);

    /** Length in ms. */
    int getDuration();

    void release();
}
