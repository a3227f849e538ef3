// A small stand-in written for this project for the audio library's Recorder.
package com.lordavia.audio.base.record.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lordavia.audio.base.record.RecordCallbacks;
import com.lordavia.audio.base.record.status.RecordStatus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Records the microphone on its own thread into a raw PCM file (44100 Hz mono 16-bit
 * little-endian, no header). Status goes to the listener on the main thread: status 2 with the
 * elapsed time every 200 ms while recording, status 5 on an error (error code 1: no microphone
 * access; error code 2: reading or writing failed during the take).
 */
public class Recorder {
    private static final String TAG = "Recorder";
    private static final int SAMPLE_RATE = 44100;
    private static final long REPORT_INTERVAL_MS = 200;
    /** Samples read at a time: 50 ms. */
    private static final int CHUNK = SAMPLE_RATE / 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordThread thread;

    public Recorder() {
    }

    /**
     * Starts a take into pcmPath; a take already running is stopped first.
     */
    public void start(String pcmPath, RecordCallbacks.Listener listener) {
        stop();
        // At least two chunks of bytes, so the device buffer never overflows between reads.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), CHUNK * 4);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        boolean started = false;
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            try {
                record.startRecording();
                started = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            } catch (IllegalStateException e) {
                Log.e(TAG, "startRecording failed", e);
            }
        }
        if (!started) {
            record.release();
            report(listener, new RecordStatus(RecordStatus.STATUS_ERROR, RecordStatus.ERROR_NO_MIC_ACCESS, 0));
            return;
        }
        thread = new RecordThread(record, pcmPath, listener);
        thread.start();
    }

    /**
     * Ends the take: waits for the thread to close the file and release the microphone, then
     * drops any status not yet delivered. Does nothing when nothing records.
     */
    public void stop() {
        if (thread != null) {
            thread.running = false;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void report(RecordCallbacks.Listener listener, RecordStatus status) {
        mainHandler.post(new StatusPost(listener, status));
    }

    /**
     * Delivers one status on the main thread.
     */
    private static class StatusPost implements Runnable {
        private final RecordCallbacks.Listener listener;
        private final RecordStatus status;

        StatusPost(RecordCallbacks.Listener listener, RecordStatus status) {
            this.listener = listener;
            this.status = status;
        }

        @Override
        public void run() {
            listener.onRecordStatus(status);
        }
    }

    /**
     * Reads the microphone chunk by chunk and appends it to the file until running is cleared.
     */
    private class RecordThread extends Thread {
        private final AudioRecord record;
        private final String pcmPath;
        private final RecordCallbacks.Listener listener;
        volatile boolean running = true;

        RecordThread(AudioRecord record, String pcmPath, RecordCallbacks.Listener listener) {
            super("Recorder");
            this.record = record;
            this.pcmPath = pcmPath;
            this.listener = listener;
        }

        @Override
        public void run() {
            short[] samples = new short[CHUNK];
            byte[] bytes = new byte[CHUNK * 2];
            long done = 0;
            long lastReport = -REPORT_INTERVAL_MS;
            long startNanos = System.nanoTime();
            OutputStream out = null;
            try {
                File file = new File(pcmPath);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                out = new BufferedOutputStream(new FileOutputStream(file));
                while (running) {
                    int n = record.read(samples, 0, CHUNK);
                    if (n < 0) {
                        throw new IOException("AudioRecord.read returned " + n);
                    }
                    for (int i = 0; i < n; i++) {
                        bytes[2 * i] = (byte) samples[i];
                        bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                    }
                    out.write(bytes, 0, n * 2);
                    done += n;
                    long elapsed = done * 1000 / SAMPLE_RATE;
                    if (elapsed - lastReport >= REPORT_INTERVAL_MS) {
                        lastReport = elapsed;
                        report(listener, new RecordStatus(RecordStatus.STATUS_RECORDING, RecordStatus.ERROR_NONE, elapsed));
                    }
                    // Paces by the wall clock; on a device the blocking read makes this ~0.
                    long wait = startNanos + done * 1000000000L / SAMPLE_RATE - System.nanoTime();
                    if (wait > 0) {
                        Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "recording failed", e);
                report(listener, new RecordStatus(RecordStatus.STATUS_ERROR, RecordStatus.ERROR_IO, done * 1000 / SAMPLE_RATE));
            } catch (InterruptedException e) {
                Log.e(TAG, "recording interrupted", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "closing " + pcmPath + " failed", e);
                    }
                }
                record.stop();
                record.release();
            }
        }
    }
}
