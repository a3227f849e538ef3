/*
 * Maps each voice-changer preset type to its body and head images, its audio effect parameters
 * and, for the terror preset only, an extra sound clip. Each getter switches on the type fixed at
 * construction. A type without a case falls back to a default: the men body image, -1 for the head
 * image and the clip resource, and null for the effect and the clip path. A null type makes every
 * getter throw NullPointerException at its switch.
 */
package com.lordavia.soundchanger.model;

import android.content.Context;

import com.lordavia.audio.core.effect.model.AudioEffect;
import com.lordavia.soundchanger.utils.AudioFileUtils;
import com.lordavia.voicechanger.pro.R;

public class ChangerPreset {

    public ChangerPreset(ChangerType type){
        this.type = type;
    }

    public enum ChangerType {
        CHANGER_ORIGINAL, CHANGER_MEN, CHANGER_WOMEN, CHANGER_BABY, CHANGER_STAR_WAR_BEN, CHANGER_ROBOT, CHANGER_TOM, CHANGER_TERROR
    }

    private ChangerType type;

    public ChangerType getType() {
        return type;
    }

    /**
     * CHANGER_MEN has no case and keeps this initial men body value. Any type without a case here
     * would get the same value.
     */
    public int getBodyIconRes() {
        int resId = R.mipmap.men_body;
        switch (type){
            case CHANGER_ORIGINAL:
                resId = R.mipmap.record_tube;
                break;
            case CHANGER_WOMEN:
                resId = R.mipmap.women_body;
                break;
            case CHANGER_BABY:
                resId = R.mipmap.baby_body;
                break;
            case CHANGER_STAR_WAR_BEN:
                resId = R.mipmap.star_war_ben_body;
                break;
            case CHANGER_ROBOT:
                resId = R.mipmap.robot_body;
                break;
            case CHANGER_TOM:
                resId = R.mipmap.tom_body;
                break;
            case CHANGER_TERROR:
                resId = R.mipmap.terror_body;
                break;
        }
        return resId;
    }

    public int getHeadIconRes() {
        // -1 means no head image; CHANGER_ORIGINAL is the only type that returns it, so a caller
        // has to check for -1 before using the result as a resource id.
        int resId = -1;
        switch (type) {
            case CHANGER_MEN:
                resId = R.mipmap.men_head;
                break;
            case CHANGER_WOMEN:
                resId = R.mipmap.women_head;
                break;
            case CHANGER_BABY:
                resId = R.mipmap.baby_head;
                break;
            case CHANGER_STAR_WAR_BEN:
                resId = R.mipmap.star_war_ben_head;
                break;
            case CHANGER_ROBOT:
                resId = R.mipmap.robot_head;
                break;
            case CHANGER_TOM:
                resId = R.mipmap.tom_head;
                break;
            case CHANGER_TERROR:
                resId = R.mipmap.terror_head;
                break;
        }
        return resId;
    }

    /**
     * Every preset passes the same first two arguments, 44100 and 1, and differs only in the last
     * three numbers; for example, CHANGER_WOMEN passes 3, 20 and 0. CHANGER_ORIGINAL has no case
     * and returns null, so callers get no effect object for it.
     */
    public AudioEffect getAudioEffect() {
        AudioEffect e = null;
        switch (type){
            case CHANGER_MEN:
                e = new AudioEffect(44100, 1,
                        0,
                        -20.0f,
                        0.0f
                );
                break;
            case CHANGER_WOMEN:
                e = new AudioEffect(44100, 1,
                        3,
                        20f,
                        0f
                );
                break;
            case CHANGER_BABY:
                e = new AudioEffect(44100, 1,
                        12,
                        2f,
                        5f
                );
                break;
            case CHANGER_STAR_WAR_BEN:
                e = new AudioEffect(44100, 1,
                        0,
                        -50f,
                        80f
                );
                break;
            case CHANGER_ROBOT:
                e = new AudioEffect(44100, 1,
                        10,
                        5f,
                        0f
                );
                break;
            case CHANGER_TOM:
                e = new AudioEffect(44100, 1,
                        7,
                        12f,
                        10f
                );
                break;
            case CHANGER_TERROR:
                e = new AudioEffect(44100, 1,
                        -15,
                        0f,
                        -5f
                );
                break;
        }

        return e;
    }

    /**
     * Only CHANGER_TERROR has a clip. Its path is horrible.pcm in the raw-audio decoded cache
     * directory, matching the raw resource returned by getHorribleRawId. Every other type returns
     * null.
     */
    public String getHorriblePath(Context ctx) {
        String path = null;
        switch (type) {
            case CHANGER_TERROR:
                path = AudioFileUtils.getRawAudioDecodedCacheDir(ctx) + "/horrible.pcm";
                break;
        }
        return path;
    }

    /**
     * Returns -1 for every type except CHANGER_TERROR, in line with the null that getHorriblePath
     * returns for those types.
     */
    public int getHorribleRawId() {
        int resId = -1;
        switch (type) {
            case CHANGER_TERROR:
                resId = R.raw.horrible;
                break;
        }
        return resId;
    }
}
