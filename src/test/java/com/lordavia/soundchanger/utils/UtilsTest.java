package com.lordavia.soundchanger.utils;

import android.app.Application;

import com.lordavia.soundchanger.model.SoundSource;
import com.lordavia.voicechanger.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void durationsDropFractionsAndGrowToHours() {
        assertEquals("00:01", TimeUtils.formatDuration(1999));
        assertEquals("01:05", TimeUtils.formatDuration(65000));
        assertEquals("01:02:05", TimeUtils.formatDuration(3725000));
    }

    @Test
    public void savedNamesMapBackToTheirEffectIcon() {
        assertEquals(R.mipmap.icon_women, AudioFileUtils.getVoiceEffectIconRes("women_20260101000000.wav"));
        assertEquals(R.mipmap.icon_men, AudioFileUtils.getVoiceEffectIconRes("men_20260101000000.wav"));
        assertEquals(R.mipmap.icon_default, AudioFileUtils.getVoiceEffectIconRes("song.wav"));
    }

    @Test
    public void soundsResolveToTheirCacheFiles() {
        Application app = RuntimeEnvironment.getApplication();
        SoundSource decoded = new SoundSource("/cache/rec.mp3.pcm", true);
        assertEquals("/cache/rec.mp3", decoded.getFilePath());
        assertEquals(AudioFileUtils.getAudioDecodedCacheDir(app) + "/rec.mp3.pcm", decoded.resolveLocalPath(app));
        assertEquals(AudioFileUtils.getRawAudioDecodedCacheDir(app) + "/jiezouI.pcm",
                new SoundSource(R.raw.jiezou1).resolveLocalPath(app));
    }
}
