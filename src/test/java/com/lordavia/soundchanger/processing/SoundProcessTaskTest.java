/*
 * Checks EffectDsp's pitch, tempo and rate changes on a pure tone and its clamped, looping mix. It
 * also checks that SoundProcessor reports a missing input PCM through its listener and then stops
 * running.
 */
package com.lordavia.soundchanger.processing;

import com.lordavia.soundchanger.TestAudio;
import com.lordavia.soundchanger.model.SoundTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SoundProcessTaskTest {

    /** The middle of a sound, away from the edges that the windows fade. */
    private static double middleFrequency(short[] s) {
        // For 1000 samples this measures indexes 250 to 749.
        return TestAudio.frequency(Arrays.copyOfRange(s, s.length / 4, s.length * 3 / 4));
    }

    @Test
    public void pitchTempoAndRateEachAlone() {
        // The checks below read applyEffect's three numbers as semitones, tempo percent and rate
        // percent. 12 doubles 441 to 882 at the same length; -20 stretches the length by 1/0.8 =
        // 1.25 and keeps the pitch; 100 halves the length and doubles the pitch.
        short[] voice = TestAudio.tone(441, TestAudio.RATE);

        short[] octaveUp = EffectDsp.applyEffect(voice, 12, 0, 0);
        assertEquals(voice.length, octaveUp.length);
        assertEquals(882, middleFrequency(octaveUp), 10);

        short[] slower = EffectDsp.applyEffect(voice, 0, -20, 0);
        assertEquals(voice.length / 0.8, slower.length, 2);
        assertEquals(441, middleFrequency(slower), 10);

        short[] faster = EffectDsp.applyEffect(voice, 0, 0, 100);
        assertEquals(voice.length / 2, faster.length, 2);
        assertEquals(882, middleFrequency(faster), 10);
    }

    @Test
    public void mixingLoopsTheExtraAndStaysWithin16Bits() {
        // Each sum clamps to 16 bits and the two-sample extra repeats. 30000+10000 becomes 32767
        // and -30000-10000 becomes -32768. 100+10000 and 100-10000 give 10100 and -9900. The fifth
        // sample gets the extra's first value again: 0+10000.
        short[] voice = {30000, -30000, 100, 100, 0};
        EffectDsp.mixInto(voice, new short[]{10000, -10000});
        assertArrayEquals(new short[]{32767, -32768, 10100, -9900, 10000}, voice);
    }

    @Test
    public void missingTakeIsReportedAsFailure() throws Exception {
        // Points at a file in the cache directory that the test never creates.
        SoundProcessor processor = new SoundProcessor(
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.pcm").getPath(),
                RuntimeEnvironment.getApplication());
        final List<Integer> progress = new ArrayList<>();
        processor.setListener(new SoundProcessTask.Listener() {
            @Override
            public void onStatusChanged(SoundTask status) {
                progress.add(status.getProgress());
            }
        });
        SoundProcessTask save = processor.startProcess(1);
        TestAudio.runFor(200);
        // The listener gets exactly two reports, with progress 1 and then 5, and the task is no
        // longer running after them.
        assertEquals(Arrays.asList(1, 5), progress);
        assertFalse(save.isRunning());
    }
}
