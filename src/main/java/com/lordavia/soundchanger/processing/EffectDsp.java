package com.lordavia.soundchanger.processing;

/**
 * The voice effects on 16-bit mono samples: linear resampling (rate), WSOLA time-stretching
 * (tempo), both together (pitch), and mixing. Only mixInto changes its input: the voice, in place.
 */
final class EffectDsp {
    // WSOLA frame (about 23 ms at 44100 Hz), half-overlapped
    static final int FRAME = 1024;
    static final int HOP = FRAME / 2;
    // how far a frame may move from its nominal place to line up with the previous one
    static final int SEEK = 512;
    // a factor is never taken below this, so -100 % and less stay finite
    private static final double MIN_FACTOR = 0.05;

    private static final double[] WINDOW = buildWindow(FRAME);

    private EffectDsp() {
    }

    /**
     * All three at once, with one stretch and one resampling. The result has
     * in.length / (tempo factor * rate factor) samples.
     */
    static short[] applyEffect(short[] in, float semitones, float tempoPercent, float ratePercent) {
        if (semitones == 0f && tempoPercent == 0f && ratePercent == 0f)
            return in.clone();
        double ratio = Math.pow(2.0, semitones / 12.0);
        double tempo = factor(tempoPercent);
        double rate = factor(ratePercent);
        double[] x = toDoubles(in);
        double stretchBy = ratio / tempo;
        if (Math.abs(stretchBy - 1.0) > 1e-6)
            x = stretch(x, stretchBy);
        double speed = ratio * rate;
        if (Math.abs(speed - 1.0) > 1e-6)
            x = resample(x, speed);
        int length = (int) Math.round(in.length / (tempo * rate));
        return toShorts(fitLength(x, length));
    }

    /**
     * Adds extra to voice in place, looping or cutting extra to voice's length, and clamps each
     * sum to 16 bits. A null or empty extra adds nothing.
     */
    static void mixInto(short[] voice, short[] extra) {
        if (voice == null || extra == null || extra.length == 0)
            return;
        for (int i = 0; i < voice.length; i++) {
            int sum = voice[i] + extra[i % extra.length];
            voice[i] = clamp(sum);
        }
    }

    // 1 + percent / 100, never below MIN_FACTOR
    static double factor(float percent) {
        return Math.max(MIN_FACTOR, 1.0 + percent / 100.0);
    }

    /**
     * Plays x back speed times faster by linear interpolation: round(x.length / speed) samples.
     * Above 1 the input is low-passed first so the shifted-up highs do not fold back.
     */
    static double[] resample(double[] x, double speed) {
        int n = x.length;
        int outLen = (int) Math.round(n / speed);
        double[] out = new double[outLen];
        if (n == 0)
            return out;
        double[] src = speed > 1.0 ? lowPass(x, 0.5 / speed) : x;
        for (int i = 0; i < outLen; i++) {
            double t = i * speed;
            int idx = (int) t;
            if (idx >= n - 1) {
                out[i] = src[n - 1];
            } else {
                double frac = t - idx;
                out[i] = src[idx] + (src[idx + 1] - src[idx]) * frac;
            }
        }
        return out;
    }

    /**
     * WSOLA: changes the length by lengthFactor (round(x.length * lengthFactor) samples) and keeps
     * the pitch. Each frame is taken near its nominal input place, at the offset that best
     * continues the previous frame (normalised cross-correlation), and overlap-added with a Hann
     * window.
     */
    static double[] stretch(double[] x, double lengthFactor) {
        int n = x.length;
        int outLen = (int) Math.round(n * lengthFactor);
        if (n == 0 || outLen == 0)
            return new double[outLen];
        if (n < FRAME || outLen < FRAME)
            return fitLength(resample(x, (double) n / Math.max(1, outLen)), outLen);
        double[] acc = new double[outLen];
        double[] weight = new double[outLen];
        int maxPos = n - FRAME;
        int prevPos = 0;
        for (int k = 0; (long) k * HOP < outLen; k++) {
            int outPos = k * HOP;
            int nominal = (int) Math.round(outPos / lengthFactor);
            int pos;
            if (k == 0) {
                pos = 0;
            } else {
                int from = Math.max(0, Math.min(maxPos, nominal - SEEK));
                int to = Math.max(0, Math.min(maxPos, nominal + SEEK));
                pos = bestOffset(x, prevPos + HOP, from, to);
            }
            for (int j = 0; j < FRAME && outPos + j < outLen; j++) {
                acc[outPos + j] += WINDOW[j] * x[pos + j];
                weight[outPos + j] += WINDOW[j];
            }
            prevPos = pos;
        }
        for (int i = 0; i < outLen; i++) {
            if (weight[i] > 1e-6)
                acc[i] /= weight[i];
        }
        return acc;
    }

    /**
     * The start in [from, to] whose first HOP samples look most like x from target on. A coarse
     * pass every other sample, then the neighbours of the best.
     */
    private static int bestOffset(double[] x, int target, int from, int to) {
        int best = from;
        double bestScore = -Double.MAX_VALUE;
        for (int c = from; c <= to; c += 2) {
            double s = similarity(x, target, c);
            if (s > bestScore) {
                bestScore = s;
                best = c;
            }
        }
        int center = best;
        for (int c = Math.max(from, center - 1); c <= Math.min(to, center + 1); c++) {
            double s = similarity(x, target, c);
            if (s > bestScore) {
                bestScore = s;
                best = c;
            }
        }
        return best;
    }

    // correlation of the overlap, divided by the candidate's energy root; past the end counts as 0
    private static double similarity(double[] x, int target, int cand) {
        int n = x.length;
        double corr = 0;
        double energy = 0;
        for (int j = 0; j < HOP; j++) {
            double c = x[cand + j];
            int t = target + j;
            if (t < n)
                corr += c * x[t];
            energy += c * c;
        }
        return corr / Math.sqrt(energy + 1.0);
    }

    // windowed-sinc low-pass, cutoff in cycles per sample, unity gain at DC
    private static double[] lowPass(double[] x, double cutoff) {
        int half = 16;
        double[] taps = new double[2 * half + 1];
        double sum = 0;
        for (int i = -half; i <= half; i++) {
            double sinc = i == 0 ? 2 * cutoff : Math.sin(2 * Math.PI * cutoff * i) / (Math.PI * i);
            double w = 0.5 + 0.5 * Math.cos(Math.PI * i / (half + 1));
            taps[i + half] = sinc * w;
            sum += taps[i + half];
        }
        for (int i = 0; i < taps.length; i++)
            taps[i] /= sum;
        int n = x.length;
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = 0;
            for (int t = -half; t <= half; t++) {
                int idx = i + t;
                if (idx >= 0 && idx < n)
                    v += taps[t + half] * x[idx];
            }
            out[i] = v;
        }
        return out;
    }

    // periodic Hann: two of them half a frame apart sum to 1
    private static double[] buildWindow(int size) {
        double[] w = new double[size];
        for (int i = 0; i < size; i++)
            w[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / size);
        return w;
    }

    // cut or zero-pad to length
    static double[] fitLength(double[] x, int length) {
        if (x.length == length)
            return x;
        double[] out = new double[length];
        System.arraycopy(x, 0, out, 0, Math.min(length, x.length));
        return out;
    }

    static double[] toDoubles(short[] in) {
        double[] out = new double[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = in[i];
        return out;
    }

    static short[] toShorts(double[] in) {
        short[] out = new short[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = clamp((int) Math.round(in[i]));
        return out;
    }

    static short clamp(int v) {
        if (v > Short.MAX_VALUE)
            return Short.MAX_VALUE;
        if (v < Short.MIN_VALUE)
            return Short.MIN_VALUE;
        return (short) v;
    }
}
