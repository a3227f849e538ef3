/*
 * Tests the saved-recordings screen and its detail dialog against real WAV files written into the
 * app's audios directory. Each test writes files with chosen modification times, starts the
 * activity through start(), lets the looper and any background loading run, then clicks views or
 * opens the dialog through openDetail. setUp pauses the choreographer, and tearDown destroys the
 * controller, so every test must have called start().
 */
package com.lordavia.soundchanger.activityes;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lordavia.soundchanger.TestAudio;
import com.lordavia.soundchanger.utils.AudioFileUtils;
import com.lordavia.soundchanger.widget.AudioDetailDialog;
import com.lordavia.voicechanger.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {
    private Application app;
    private File audios;
    private ActivityController<AudioListActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // frames run only when the clock moves, so the endless recording animation cannot spin
        ShadowChoreographer.setPaused(true);
        // The directory comes from the same helper the app uses, so the files written here are the
        // ones the screen lists.
        audios = AudioFileUtils.getAudiosDir(app);
    }

    @After
    public void tearDown() {
        // This relies on start() having set controller in the test.
        controller.destroy();
    }

    /** A 44100 Hz mono 16-bit WAV of a tone, as the effects screen saves it. */
    static File wav(File dir, String name, double seconds, long modified) throws IOException {
        short[] pcm = TestAudio.tone(441, (int) (seconds * TestAudio.RATE));
        // The buffer holds a 44-byte header plus two bytes per sample; 0.1 s gives 4410 samples
        // and 44 + 8820 = 8864 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes, which is 36 header bytes plus the
        // data. The fields then follow in order: a 16-byte fmt chunk, format 1 (PCM), 1 channel,
        // RATE, a byte rate of RATE*2, a block align of 2, 16 bits, and the data size.
        b.put("RIFF".getBytes()).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(TestAudio.RATE).putInt(TestAudio.RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(pcm.length * 2);
        // asShortBuffer starts at the buffer's current position, 44, so the samples land right
        // after the header.
        b.asShortBuffer().put(pcm);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        // The modification time, not the name, sets the order the list is expected to show.
        file.setLastModified(modified);
        return file;
    }

    private AudioListActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(AudioListActivity.class).setup();
        // Gives the list time to load, including any loading off the main thread, before its views
        // are queried.
        TestAudio.runFor(200);
        return controller.get();
    }

    @Test
    public void listShowsSavedFilesNewestFirst() throws Exception {
        wav(audios, "men_20260101000000.wav", 0.1, 1000000);
        wav(audios, "robot_20260102000000.wav", 0.1, 3000000);
        wav(audios, "baby_20260103000000.wav.temp", 0.1, 4000000);
        new File(audios, "folder").mkdir();
        AudioListActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.audioListView);
        // Four entries exist, but only the two finished .wav files are expected: the .temp file
        // and the directory are left out, and robot comes first because its modification time is
        // the largest.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("robot_20260102000000.wav", ((File) list.getAdapter().getItem(0)).getName());
        assertEquals("men_20260101000000.wav", ((File) list.getAdapter().getItem(1)).getName());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    private AudioDetailDialog openDetail(File file) throws InterruptedException {
        AudioListActivity activity = start();
        // Reset so that getLatestDialog returns the dialog opened by this click, not one left from
        // an earlier start in the same test.
        ShadowDialog.reset();
        ListView list = (ListView) activity.findViewById(R.id.audioListView);
        // Position 0 is clicked; the tests calling this helper write a single file, so that row is
        // the file passed in.
        shadowOf(list).performItemClick(0);
        TestAudio.runFor(200);
        return (AudioDetailDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void detailDialogPlaysSeeksAndToggles() throws Exception {
        File file = wav(audios, "tom_20260101000000.wav", 2, 1000);
        AudioDetailDialog dialog = openDetail(file);
        assertTrue(dialog.isShowing());
        assertEquals(file.getPath(), ((TextView) dialog.findViewById(R.id.tvFileName)).getText().toString());
        assertTrue(dialog.findViewById(R.id.btnDelete).isShown());
        assertFalse(dialog.findViewById(R.id.butBackRecord).isShown());
        // The play button already shows the pause icon, so playback is expected to start as soon
        // as the dialog opens.
        assertEquals(R.mipmap.pause_detail, shadowOf(((android.widget.ImageButton) dialog.findViewById(R.id.ibPlay)).getDrawable()).getCreatedFromResId());

        SeekBar bar = (SeekBar) dialog.findViewById(R.id.sbProgress);
        // The test later expects 1000 at the end, so the bar runs from 0 to 1000; 750 of a 2 s
        // file is 1.5 s, which the current time shows as 00:01.
        bar.setProgress(750);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        TestAudio.runFor(150);
        // At least 750, because playback keeps running during the 150 ms after the seek.
        assertTrue(bar.getProgress() >= 750);
        assertEquals("00:01", ((TextView) dialog.findViewById(R.id.tvCurrentTime)).getText().toString());

        dialog.findViewById(R.id.ibPlay).performClick();
        TestAudio.runFor(200);
        // The first click pauses playback, so the progress must stay where it is over the next 200
        // ms.
        int paused = bar.getProgress();
        TestAudio.runFor(200);
        assertEquals(paused, bar.getProgress());
        dialog.findViewById(R.id.ibPlay).performClick();
        // Resuming from about 1.5 s, 1000 ms is enough to reach the end, where the bar is full and
        // the remaining time reads -00:00.
        TestAudio.runFor(1000);
        assertEquals(1000, bar.getProgress());
        assertEquals("-00:00", ((TextView) dialog.findViewById(R.id.tvAudioTime)).getText().toString());
    }

    @Test
    public void detailDialogSetsRingtoneSharesAndDeletes() throws Exception {
        File file = wav(audios, "women_20260101000000.wav", 0.5, 1000);
        openDetail(file).findViewById(R.id.butSetPhoneRinging).performClick();
        // the ringtone is a media store entry that the system can read, holding the recording
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
                .getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The ringtone setting holds a content URI; reading it back through the resolver must give
        // the WAV type and exactly the file's bytes.
        Uri ringtone = Uri.parse(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        assertEquals("audio/x-wav", app.getContentResolver().getType(ringtone));
        try (InputStream in = app.getContentResolver().openInputStream(ringtone)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        assertEquals(app.getString(R.string.set_phone_ringing_succeed), ShadowToast.getTextOfLatestToast());

        // Each openDetail builds a new activity and controller, so controller.get() below is the
        // activity behind this dialog.
        AudioDetailDialog dialog = openDetail(file);
        dialog.findViewById(R.id.butShare).performClick();
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped inside the chooser and carries the file URI as its stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        dialog = openDetail(file);
        dialog.findViewById(R.id.btnDelete).performClick();
        // Deleting is expected to remove the file, show a toast with its name and empty the list
        // once the looper has run.
        TestAudio.runFor(200);
        assertFalse(file.exists());
        assertEquals(app.getString(R.string.delete_succeed, file.getName()), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) controller.get().findViewById(R.id.audioListView)).getAdapter().getCount());
    }
}
