// A small stand-in written for this project for the audio library's AudioEffect.
package com.lordavia.audio.core.effect.model;

/**
 * The settings of one voice effect. Tempo and rate are percent changes: +20 is 20 % faster.
 */
public class AudioEffect {
    private final float pitchSemiTones;
    private final float tempoChange;
    private final float rateChange;

    public AudioEffect(int sampleRate, int channels, float pitchSemiTones, float tempoChange, float rateChange) {
        this.pitchSemiTones = pitchSemiTones;
        this.tempoChange = tempoChange;
        this.rateChange = rateChange;
    }

    public float getPitchSemiTones() {
        return pitchSemiTones;
    }

    /** Tempo change in percent (speed without pitch). */
    public float getTempoChange() {
        return tempoChange;
    }

    /** Rate change in percent (speed and pitch together). */
    public float getRateChange() {
        return rateChange;
    }
}
