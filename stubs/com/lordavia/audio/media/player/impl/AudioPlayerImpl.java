// A small stand-in written for this project for the audio library's AudioPlayerImpl.
package com.lordavia.audio.media.player.impl;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordavia.audio.common.codec.decoder.AudioDecoder;
import com.lordavia.audio.common.exception.DecodeException;
import com.lordavia.audio.media.player.AudioPlayer;
import com.lordavia.audio.media.player.model.PlayStatus;

/**
 * Plays a WAV file through an AudioTrack, writing chunks from its own thread. Status and
 * position (every 100 ms while playing) go to the listeners on the main thread.
 */
public class AudioPlayerImpl implements AudioPlayer {
    private static final String TAG = "AudioPlayerImpl";
    private static final int SAMPLE_RATE = 44100;
    /** Samples written at a time: 50 ms. */
    private static final int CHUNK = SAMPLE_RATE / 20;
    /** Samples between position reports: 100 ms. */
    private static final int REPORT_SAMPLES = SAMPLE_RATE / 10;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnStatusChangedListener statusListener;
    private volatile OnPositionChangedListener positionListener;
    /** The loaded file as 44100 Hz mono samples; null until setDataSource succeeds. */
    private short[] samples;
    /** Playback position in samples. */
    private volatile int position;
    private volatile boolean playing;
    private AudioTrack track;
    private PlayThread thread;

    public AudioPlayerImpl() {
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        statusListener = listener;
    }

    @Override
    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        positionListener = listener;
    }

    /**
     * Loads the file and reports status 2. A file that can't be read is logged and leaves the
     * player unprepared.
     */
    @Override
    public void setDataSource(String path) {
        stopThread();
        position = 0;
        try {
            samples = AudioDecoder.readWav(path);
            reportStatus(PlayStatus.STATUS_PREPARED);
        } catch (DecodeException e) {
            Log.e(TAG, "can't load " + path, e);
            samples = null;
        }
    }

    /**
     * Starts or resumes from the current position and reports status 3.
     */
    @Override
    public void play() {
        if (samples == null || playing) {
            return;
        }
        stopThread();
        if (track == null) {
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), CHUNK * 4);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        }
        track.play();
        startThread();
        reportStatus(PlayStatus.STATUS_PLAYING);
    }

    /**
     * Stops where it is and reports status 4.
     */
    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        stopThread();
        track.pause();
        reportStatus(PlayStatus.STATUS_PAUSED);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Moves the position, playing or not; playback goes on from there.
     */
    @Override
    public void seekTo(int ms) {
        if (samples == null) {
            return;
        }
        boolean wasPlaying = playing;
        stopThread();
        long target = (long) ms * SAMPLE_RATE / 1000;
        position = (int) Math.max(0, Math.min(target, samples.length));
        if (wasPlaying) {
            // Drops audio still queued from the old position.
            track.pause();
            track.flush();
            track.play();
            startThread();
        }
    }

    @Override
    public int getDuration() {
        return samples == null ? 0 : (int) (samples.length * 1000L / SAMPLE_RATE);
    }

    /**
     * Stops, frees the track and drops every callback not yet delivered.
     */
    @Override
    public void release() {
        stopThread();
        if (track != null) {
            track.release();
            track = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void startThread() {
        playing = true;
        thread = new PlayThread(samples);
        thread.start();
    }

    /**
     * Ends the play thread, if any, and waits for it.
     */
    private void stopThread() {
        playing = false;
        if (thread != null) {
            thread.running = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    private void reportStatus(int status) {
        mainHandler.post(new StatusPost(status));
    }

    /**
     * Delivers a status to the listener set when it runs.
     */
    private class StatusPost implements Runnable {
        private final int status;

        StatusPost(int status) {
            this.status = status;
        }

        @Override
        public void run() {
            OnStatusChangedListener listener = statusListener;
            if (listener != null) {
                listener.onStatusChanged(new PlayStatus(status));
            }
        }
    }

    /**
     * Delivers a position to the listener set when it runs.
     */
    private class PositionPost implements Runnable {
        private final int positionMs;

        PositionPost(int positionMs) {
            this.positionMs = positionMs;
        }

        @Override
        public void run() {
            OnPositionChangedListener listener = positionListener;
            if (listener != null) {
                listener.onPositionChanged(positionMs);
            }
        }
    }

    /**
     * Writes the samples from the current position to the track until stopped or at the end,
     * where it reports status 5 and goes back to the start.
     */
    private class PlayThread extends Thread {
        private final short[] data;
        volatile boolean running = true;

        PlayThread(short[] data) {
            super("AudioPlayer");
            this.data = data;
        }

        @Override
        public void run() {
            byte[] bytes = new byte[CHUNK * 2];
            int startPos = position;
            int lastReport = startPos - REPORT_SAMPLES;
            long startNanos = System.nanoTime();
            try {
                while (running && position < data.length) {
                    int pos = position;
                    int n = Math.min(CHUNK, data.length - pos);
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) data[pos + i];
                        bytes[2 * i + 1] = (byte) (data[pos + i] >> 8);
                    }
                    track.write(bytes, 0, n * 2);
                    position = pos + n;
                    if (position - lastReport >= REPORT_SAMPLES) {
                        lastReport = position;
                        mainHandler.post(new PositionPost((int) (position * 1000L / SAMPLE_RATE)));
                    }
                    // Paces by the wall clock; on a device the blocking write makes this ~0.
                    long wait = startNanos + (position - startPos) * 1000000000L / SAMPLE_RATE - System.nanoTime();
                    if (wait > 0) {
                        Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                    }
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "playback interrupted", e);
                return;
            }
            if (running) {
                position = 0;
                playing = false;
                reportStatus(PlayStatus.STATUS_END);
            }
        }
    }
}
