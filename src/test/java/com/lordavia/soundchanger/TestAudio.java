/*
 * Sound fixtures for the Robolectric tests. tone builds a sine, and feedMicrophone makes the
 * shadowed AudioRecord return the same wave. samples, readPcm and writePcm convert between
 * little-endian 16-bit PCM bytes and short arrays, and Speaker collects what the shadowed
 * AudioTrack is given so that frequency can measure it. runFor advances the main looper in 20 ms
 * steps while real time passes, so results that background threads post are delivered. All sample
 * maths assumes RATE, so RATE samples make one second.
 */
package com.lordavia.soundchanger;

import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Sound helpers for the tests: a tone for the microphone, PCM files, and a frequency measure. */
public final class TestAudio {
    public static final int RATE = 44100;

    public static short[] tone(double hz, int samples) {
        short[] s = new short[samples];
        for (int i = 0; i < samples; i++) {
            // An amplitude of 8000 stays well inside the short range; at 441 Hz each cycle spans
            // 44100 / 441 = 100 samples.
            s[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / RATE));
        }
        return s;
    }

    /** The microphone (Robolectric's AudioRecord) hears a steady tone from now on. */
    public static void feedMicrophone(final double hz) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The counter persists across reads, so consecutive buffers continue one wave without
            // a phase jump.
            long n;

            @Override
            public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, n++) {
                    buf[off + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * n / RATE));
                }
                return len;
            }
        });
    }

    public static short[] samples(byte[] bytes) {
        // The integer division drops an odd trailing byte.
        short[] s = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    public static short[] readPcm(String path) throws IOException {
        return samples(Files.readAllBytes(new File(path).toPath()));
    }

    public static void writePcm(String path, short[] s) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(s.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.asShortBuffer().put(s);
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
        }
    }

    /** Frequency in Hz from the rising zero crossings. */
    public static double frequency(short[] s) {
        int crossings = 0;
        for (int i = 1; i < s.length; i++) {
            if (s[i - 1] < 0 && s[i] >= 0) {
                crossings++;
            }
        }
        // Each rising crossing counts as one cycle, so cycles per sample times RATE gives Hz; for
        // example, one second of a 441 Hz tone gives 441 crossings over 44100 samples, which is
        // 441 Hz.
        return crossings * (double) RATE / s.length;
    }

    /**
     * Lets background threads run for real time while the main looper's clock keeps pace and
     * delivers their posts.
     */
    public static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Because this is a do-while, even runFor(0) sleeps and advances the looper once, and
        // row() relies on that to lay out a scrolled list.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /** Collects what the speaker (Robolectric's AudioTrack) is given. */
    public static class Speaker {
        public final ByteArrayOutputStream played = new ByteArrayOutputStream();

        public Speaker() {
            org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
                // Locked because audio data arrives on the playing thread while the test reads or
                // resets played on its own thread.
                synchronized (played) {
                    played.write(data, 0, data.length);
                }
            });
        }

        public short[] samples() {
            synchronized (played) {
                return TestAudio.samples(played.toByteArray());
            }
        }
    }

    private TestAudio() {
    }
}
