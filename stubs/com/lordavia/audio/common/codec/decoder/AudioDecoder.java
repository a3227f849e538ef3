// A small stand-in written for this project for the audio library's AudioDecoder.
package com.lordavia.audio.common.codec.decoder;

import com.lordavia.audio.common.exception.DecodeException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Decodes PCM WAV files (8-bit unsigned or 16-bit signed, mono or stereo, any sample rate) into
 * the app's format: 44100 Hz mono 16-bit little-endian PCM.
 */
public class AudioDecoder {
    private static final int SAMPLE_RATE = 44100;

    public AudioDecoder() {
    }

    /**
     * Writes the WAV file at srcPath as raw PCM (no header) to pcmPath. On failure nothing is
     * left at pcmPath.
     */
    public void decode(String srcPath, String pcmPath) throws DecodeException {
        short[] samples = readWav(srcPath);
        File out = new File(pcmPath);
        File parent = out.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
            try {
                byte[] block = new byte[8192];
                int pos = 0;
                while (pos < samples.length) {
                    int n = Math.min(block.length / 2, samples.length - pos);
                    for (int i = 0; i < n; i++) {
                        block[2 * i] = (byte) samples[pos + i];
                        block[2 * i + 1] = (byte) (samples[pos + i] >> 8);
                    }
                    os.write(block, 0, n * 2);
                    pos += n;
                }
            } finally {
                os.close();
            }
        } catch (IOException e) {
            out.delete();
            throw new DecodeException("can't write " + pcmPath, e);
        }
    }

    /**
     * Reads a WAV file into 44100 Hz mono samples: stereo is averaged, other rates are
     * resampled linearly.
     */
    public static short[] readWav(String path) throws DecodeException {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
            try {
                if (!"RIFF".equals(readId(in))) {
                    throw new DecodeException("not a RIFF file: " + path);
                }
                readIntLE(in);
                if (!"WAVE".equals(readId(in))) {
                    throw new DecodeException("not a WAVE file: " + path);
                }
                int format = 0;
                int channels = 0;
                int rate = 0;
                int bits = 0;
                // Walks the chunks; "fmt " must come before "data".
                while (true) {
                    String id = readId(in);
                    long size = readIntLE(in) & 0xffffffffL;
                    if ("data".equals(id)) {
                        if (format != 1 || (bits != 8 && bits != 16) || channels < 1 || channels > 2 || rate <= 0) {
                            throw new DecodeException("unsupported WAV format: " + path);
                        }
                        // A wrong size (e.g. from a streaming writer) is cut to the file length.
                        size = Math.min(size, new File(path).length());
                        short[] mono = readData(in, size, channels, bits);
                        return resample(mono, rate);
                    }
                    long rest = size + (size & 1);
                    if ("fmt ".equals(id)) {
                        format = readShortLE(in);
                        channels = readShortLE(in);
                        rate = readIntLE(in);
                        readIntLE(in);
                        readShortLE(in);
                        bits = readShortLE(in);
                        rest -= 16;
                    }
                    skipFully(in, rest);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new DecodeException("can't read " + path, e);
        }
    }

    /**
     * Reads up to size bytes of sample frames as mono; a file that ends early gives fewer.
     */
    private static short[] readData(InputStream in, long size, int channels, int bits) throws IOException {
        int sampleBytes = bits / 8;
        int frameBytes = channels * sampleBytes;
        short[] mono = new short[(int) (size / frameBytes)];
        byte[] block = new byte[frameBytes * 4096];
        int frames = 0;
        int filled = 0;
        while (frames < mono.length) {
            int want = (int) Math.min(block.length, (long) (mono.length - frames) * frameBytes);
            int n = in.read(block, filled, want - filled);
            if (n < 0) {
                break;
            }
            filled += n;
            int whole = filled / frameBytes;
            for (int f = 0; f < whole; f++) {
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    int i = (f * channels + c) * sampleBytes;
                    if (bits == 16) {
                        sum += (short) ((block[i] & 0xff) | (block[i + 1] << 8));
                    } else {
                        sum += ((block[i] & 0xff) - 128) << 8;
                    }
                }
                mono[frames++] = (short) (sum / channels);
            }
            // Keeps a partly read frame for the next pass.
            int used = whole * frameBytes;
            System.arraycopy(block, used, block, 0, filled - used);
            filled -= used;
        }
        return frames == mono.length ? mono : Arrays.copyOf(mono, frames);
    }

    /**
     * Linear resampling from rate to 44100 Hz.
     */
    private static short[] resample(short[] in, int rate) {
        if (rate == SAMPLE_RATE || in.length == 0) {
            return in;
        }
        short[] out = new short[(int) ((long) in.length * SAMPLE_RATE / rate)];
        for (int i = 0; i < out.length; i++) {
            long src = (long) i * rate;
            int j = (int) (src / SAMPLE_RATE);
            double frac = (double) (src % SAMPLE_RATE) / SAMPLE_RATE;
            int a = in[j];
            int b = j + 1 < in.length ? in[j + 1] : a;
            out[i] = (short) Math.round(a + (b - a) * frac);
        }
        return out;
    }

    private static String readId(DataInputStream in) throws IOException {
        byte[] id = new byte[4];
        in.readFully(id);
        return new String(id, "US-ASCII");
    }

    private static int readIntLE(DataInputStream in) throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private static int readShortLE(DataInputStream in) throws IOException {
        return Short.reverseBytes(in.readShort()) & 0xffff;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                throw new EOFException();
            }
            n -= skipped;
        }
    }
}
