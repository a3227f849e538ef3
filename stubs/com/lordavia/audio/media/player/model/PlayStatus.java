// A small stand-in written for this project for the audio library's PlayStatus.
package com.lordavia.audio.media.player.model;

/**
 * One status report from the player.
 */
public class PlayStatus {
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    /** Played to the end; the position is back at the start. */
    public static final int STATUS_END = 5;

    private final int status;

    public PlayStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
