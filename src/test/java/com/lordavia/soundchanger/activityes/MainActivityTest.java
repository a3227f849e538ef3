/*
 * Drives the effects screen with a take that setUp writes to the original PCM path (one second of
 * 441 Hz), then checks what reaches the shadowed speaker, the saved files and the dialogs. start()
 * resets the dialogs, builds the activity and gives it 60 ms to run. played() returns and clears
 * what the speaker has collected, so each measurement covers only the time since the previous
 * call. row() and playPause() find views in the background-sound list and in the pager by
 * scrolling or by matching icons, not by child index. The tests read MainActivity fields such as
 * soundItems, soundProcessor and processDialog directly.
 */
package com.lordavia.soundchanger.activityes;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.soundchanger.TestAudio;
import com.lordavia.soundchanger.model.SoundSource;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private TestAudio.Speaker speaker;
    private short[] take;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Paused frames keep endless animations from spinning.
        ShadowChoreographer.setPaused(true);
        // Created before any activity, so every sample written to the AudioTrack from the first
        // preview on is captured.
        speaker = new TestAudio.Speaker();
        take = TestAudio.tone(441, TestAudio.RATE);
        // Tests that need a longer take overwrite this file before calling start().
        TestAudio.writePcm(AudioFileUtils.getOriginalPcmPath(app), take);
    }

    @After
    public void tearDown() {
        // Every test ends with a started controller; the tests that destroy it themselves call
        // start() again afterwards.
        controller.destroy();
    }

    private MainActivity start() throws InterruptedException {
        // Cleared so that getLatestDialog only sees dialogs from this start, including when a test
        // restarts the activity.
        ShadowDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestAudio.runFor(60);
        return controller.get();
    }

    private short[] played() {
        short[] s = speaker.samples();
        speaker.played.reset();
        return s;
    }

    private static View row(Activity activity, int position) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcv_bgmusic);
        list.scrollToPosition(position);
        // runFor(0) still performs one 20 ms step, which lays out the scrolled RecyclerView so
        // that the holder exists.
        TestAudio.runFor(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // the page is the pager child showing its preset's body icon
    private static ImageView playPause(MainActivity activity, int page) {
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.viewPager);
        int body = activity.soundItems.get(page).getPreset().getBodyIconRes();
        // The loop has no bound: if no child matches, getChildAt eventually returns null and the
        // next line throws, which fails the test.
        for (int i = 0; ; i++) {
            View child = pager.getChildAt(i);
            if (icon((ImageView) child.findViewById(R.id.sound_body)) == body)
                return (ImageView) child.findViewById(R.id.sound_play_pause);
        }
    }

    private static int icon(ImageView view) {
        // Icons are compared by the resource id each drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void effectsScreenListsEffectsAndSounds() throws Exception {
        // A file in the decoded cache named after its source plus .pcm is expected to be listed as
        // a user sound called picked.wav.
        File decoded = new File(AudioFileUtils.getAudioDecodedCacheDir(app), "picked.wav.pcm");
        TestAudio.writePcm(decoded.getPath(), take);
        MainActivity activity = start();
        // There are 8 effect pages. The 29 rows are Nothing at 0, 26 built-in sounds, the picked
        // file at 27 and Add at 28.
        assertEquals(8, activity.soundPagerAdapter.getCount());
        assertEquals(29, activity.bgMusicAdapter.getItemCount());
        assertEquals("Nothing", ((TextView) row(activity, 0).findViewById(R.id.bg_music_name)).getText().toString());
        assertEquals("picked.wav", ((TextView) row(activity, 27).findViewById(R.id.bg_music_name)).getText().toString());
        assertEquals("Add", ((TextView) row(activity, 28).findViewById(R.id.bg_music_name)).getText().toString());

        activity.findViewById(R.id.audio_list).performClick();
        assertEquals(AudioListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View tip = activity.findViewById(R.id.slide_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // The first back press only hides the slide tip; the second, with no tip left, opens the
        // dialog asking whether to drop the recording.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.cancel_proccess_record_tip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());

        controller.destroy();
        activity = start();
        // Dismissing with no_tip is expected to persist: after the restart at the end of this test
        // the tip stays hidden.
        activity.findViewById(R.id.no_tip).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.slide_tip).getVisibility());
        activity.findViewById(R.id.recordCancel).performClick();
        // Confirming the cancel is expected to delete the take and finish the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.butOK).performClick();
        assertFalse(new File(AudioFileUtils.getOriginalPcmPath(app)).exists());
        assertTrue(activity.isFinishing());

        controller.destroy();
        assertEquals(View.GONE, start().findViewById(R.id.slide_tip).getVisibility());
    }

    @Test
    public void previewPlaysTheEffectOfEachPage() throws Exception {
        // A two-second take makes the length check meaningful for the slower effect.
        take = TestAudio.tone(441, TestAudio.RATE * 2);
        TestAudio.writePcm(AudioFileUtils.getOriginalPcmPath(app), take);
        MainActivity activity = start();
        TestAudio.runFor(100);
        assertEquals(R.mipmap.pause, icon(playPause(activity, 0)));
        assertEquals(View.VISIBLE, activity.singleNote.getVisibility());
        // 100 + 2300 ms covers the 2 s preview with margin; the original comes back with its
        // length within 10% and its pitch within 10 Hz.
        TestAudio.runFor(2300);
        short[] original = played();
        assertEquals(take.length, original.length, take.length / 10);
        assertEquals(441, TestAudio.frequency(original), 10);

        // men: 20 % slower at the same pitch
        activity.<android.support.v4.view.ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
        // Changing the page restarts the preview with that page's effect; voiceTube is visible on
        // page 1 and gone again on page 0.
        assertEquals(View.VISIBLE, activity.voiceTube.getVisibility());
        TestAudio.runFor(3500);
        short[] men = played();
        // 88200 samples / 0.8 gives 110250 expected samples, with a tolerance of 8820.
        assertEquals(take.length / 0.8, men.length, take.length / 10);
        assertEquals(441, TestAudio.frequency(men), 10);

        activity.<android.support.v4.view.ViewPager>findViewById(R.id.viewPager).setCurrentItem(0);
        assertEquals(View.GONE, activity.voiceTube.getVisibility());
    }

    @Test
    public void playPauseStopsAndRestartsThePreview() throws Exception {
        take = TestAudio.tone(441, TestAudio.RATE * 3);
        TestAudio.writePcm(AudioFileUtils.getOriginalPcmPath(app), take);
        MainActivity activity = start();
        TestAudio.runFor(100);
        // The preview starts on its own; the click stops the task at once, which is checked before
        // the looper runs.
        assertTrue(activity.currentProcessTask.isRunning());
        playPause(activity, 0).performClick();
        assertFalse(activity.currentProcessTask.isRunning());
        TestAudio.runFor(100);
        assertEquals(R.mipmap.play, icon(playPause(activity, 0)));
        // Discards what played before the stop, so the restart is measured alone.
        played();

        playPause(activity, 0).performClick();
        assertTrue(activity.currentProcessTask.isRunning());
        assertEquals(R.mipmap.pause, icon(playPause(activity, 0)));
        // The 3 s take plus margin: the whole take plays again from the start, and the icon
        // returns to play when it ends.
        TestAudio.runFor(3300);
        assertEquals(take.length, played().length, take.length / 10);
        assertEquals(R.mipmap.play, icon(playPause(activity, 0)));
    }

    @Test
    public void backgroundSoundIsMixedIn() throws Exception {
        MainActivity activity = start();
        // Lets the first one-second preview finish, then discards it before a background is
        // chosen.
        TestAudio.runFor(1300);
        played();
        // Row 1 is the first built-in sound; choosing it restarts the preview with the sound mixed
        // in and copies the raw resource to a local file.
        row(activity, 1).performClick();
        TestAudio.runFor(1300);
        assertTrue(new File(new SoundSource(R.raw.rap_angry_slay_well).resolveLocalPath(app)).isFile());
        short[] mixed = played();
        // The mix keeps the take's length, but its samples differ from the plain take.
        assertEquals(take.length, mixed.length, take.length / 10);
        assertFalse(Arrays.equals(take, Arrays.copyOf(mixed, take.length)));

        row(activity, 27).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("audio/*", pick.intent.getType());
        assertEquals(1, pick.requestCode);

        File wav = AudioListActivityTest.wav(app.getExternalFilesDir(null), "song.wav", 0.2, 1000);
        // The result is delivered directly. Decoding writes song.wav.pcm into the cache, the list
        // grows from 28 to 29 rows, and the new sound at 27 becomes the selected background.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wav)));
        TestAudio.runFor(300);
        File cache = new File(AudioFileUtils.getAudioDecodedCacheDir(app), "song.wav.pcm");
        assertTrue(cache.isFile());
        assertEquals(29, activity.bgMusicAdapter.getItemCount());
        assertEquals(wav.getPath(), activity.soundProcessor.getBgSource().getFilePath());
        assertTrue(row(activity, 27).isSelected());

        // Deleting the row removes its cache file, and the list shrinks back to 28 rows.
        row(activity, 27).findViewById(R.id.bg_music_delete).performClick();
        assertFalse(cache.exists());
        assertEquals(28, activity.bgMusicAdapter.getItemCount());

        File text = new File(app.getExternalFilesDir(null), "notes.txt");
        Files.write(text.toPath(), "not a sound".getBytes());
        // A file that is not sound fails to decode, and a toast reports it.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        TestAudio.runFor(300);
        assertEquals(app.getString(R.string.decode_audio_faild), ShadowToast.getTextOfLatestToast());

        // a decode that ends after the screen is closed starts no preview; its file is listed on
        // the next start
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wav)));
        // Thread.sleep, unlike runFor, does not run the main looper, so nothing the decode posts
        // is handled before the destroy.
        Thread.sleep(300);
        controller.destroy();
        Thread.sleep(100);
        // Clears anything played before the destroy, so the next check sees only later output.
        played();
        TestAudio.runFor(1300);
        assertEquals(0, played().length);
        assertEquals(29, start().bgMusicAdapter.getItemCount());
    }

    @Test
    public void saveWritesTheEffectAndShowsIt() throws Exception {
        // The storage permission is granted before the save is started.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        activity.findViewById(R.id.save).performClick();
        assertTrue(activity.processDialog.isShowing());
        TestAudio.runFor(500);
        assertFalse(activity.processDialog.isShowing());
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof AudioDetailDialog && detail.isShowing());
        String path = ((TextView) detail.findViewById(R.id.tvFileName)).getText().toString();
        // The saved name is the effect name (original on page 0) plus a 14-digit stamp, inside the
        // Audios directory.
        assertTrue(path, path.matches(".*/Audios/original_\\d{14}\\.wav"));
        byte[] wav = Files.readAllBytes(new File(path).toPath());
        // Page 0 leaves the take unchanged, so the samples after the 44-byte header must match the
        // take one for one.
        assertArrayEquals(take, TestAudio.samples(Arrays.copyOfRange(wav, 44, wav.length)));

        // Going back to record is expected to delete the take and finish the screen.
        detail.findViewById(R.id.butBackRecord).performClick();
        assertFalse(new File(AudioFileUtils.getOriginalPcmPath(app)).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheSaveStopsItAndASwipeDoesNot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 120 s take makes saving slow enough to still be running when the preview starts, and
        // to be cancelled part-way.
        TestAudio.writePcm(AudioFileUtils.getOriginalPcmPath(app), TestAudio.tone(441, TestAudio.RATE * 120));
        MainActivity activity = start();
        // terror, the slowest effect, is saved right after a swipe to tom: the save of 2 minutes
        // is still running when tom's preview starts 500 ms later
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(7);
        TestAudio.runFor(600);
        pager.setCurrentItem(6);
        activity.findViewById(R.id.save).performClick();
        // Polls in 100 ms steps, for up to 30 s, until the progress dialog closes; startProcess
        // only cancels tasks that are not saving, so the preview must not end the save.
        for (int i = 0; i < 300 && activity.processDialog.isShowing(); i++)
            TestAudio.runFor(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AudioDetailDialog);
        assertFalse(activity.processDialog.isShowing());
        // Exactly one file is expected: the finished WAV, with no leftover partial file.
        assertEquals(1, AudioFileUtils.getAudiosDir(app).list().length);

        activity.findViewById(R.id.save).performClick();
        // Cancelling the progress dialog stops the save; the looper idles briefly so the cancel is
        // handled before more real time passes.
        activity.processDialog.cancel();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        TestAudio.runFor(2500);
        assertEquals(app.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        // The cancelled save reports save_failed and leaves no new file, so the count stays at
        // one.
        assertEquals(1, AudioFileUtils.getAudiosDir(app).list().length);
    }
}
