/*
 * Drives RecordActivity under Robolectric through its launch, recording and exit paths, and checks
 * the views, dialogs, permission requests and intents it produces. Each test launches with
 * start(). start() resets the dialog record, runs pending main-looper work and clears started
 * activities, so later lookups see only what the test's own actions cause. Dialogs are found
 * through shownDialog() and pressed with click(), which idles the main looper after each click.
 * Some tests launch more than once in the same application to check what carries over between
 * launches, and tearDown destroys only the activity from the latest launch.
 */
package com.lordavia.soundchanger.activityes;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lordavia.audio.base.record.status.RecordStatus;
import com.lordavia.soundchanger.TestAudio;
import com.lordavia.soundchanger.utils.AudioFileUtils;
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

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private Application app;
    /**
     * Set by start() and replaced on each call; tearDown destroys whichever activity it holds at
     * the end.
     */
    private ActivityController<RecordActivity> controller;
    /**
     * The permission request recorded by the latest start(), read right after launch so the
     * startup request can be checked apart from requests made later in a test.
     */
    private ShadowActivity.PermissionsRequest lastRequest;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // frames run only when the clock moves, so the endless recording animation cannot spin
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        // Every test here calls start() at least once, so controller is set by this point.
        controller.destroy();
    }

    private RecordActivity start() {
        // Clears the latest dialog so shownDialog() can't return one left over from an earlier
        // launch in the same test.
        ShadowDialog.reset();
        // setup() brings the activity up to the resumed, visible state.
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        // Runs whatever the activity posted to the main looper during launch, so the dialogs and
        // requests it queues are in place before the test checks them.
        shadowOf(Looper.getMainLooper()).idle();
        lastRequest = shadowOf(controller.get()).getLastRequestedPermission();
        // the permission request shows as a started activity; later checks look past it
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller.get();
    }

    /**
     * Clicks a dialog button and lets posted work finish; it returns the dialog so the test can
     * still check it after it closes.
     */
    private static Dialog click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * Gives null when no dialog was shown or the latest one was dismissed, so assertNull can check
     * that nothing is on screen.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Launches three times in one application. Cancelling the rating dialog lets it show again on
     * the next launch, confirming it opens a store page, and after that no dialog appears.
     */
    @Test
    public void appStartShowsRatingDialogUntilGoNow() {
        // Fails early if Robolectric is not running with SoundChangerApp as the application.
        assertTrue(app instanceof SoundChangerApp);
        RecordActivity activity = start();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, lastRequest.requestedPermissions);

        Dialog rating = shownDialog();
        assertEquals(app.getString(R.string.desc_goto_comment), title(rating));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.dlgIvFiveStar).getVisibility());
        click(rating, R.id.butCancel);
        assertFalse(rating.isShowing());
        // Cancelling the rating dialog starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = start();
        click(shownDialog(), R.id.butOK);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + app.getPackageName()));

        // A third launch, after the rating dialog was confirmed, shows no dialog.
        start();
        assertNull(shownDialog());
    }

    /**
     * Grants the microphone, feeds a 441 signal and records for 1500 of TestAudio run time. It
     * then checks the saved PCM, the restored button and that MainActivity is opened.
     */
    @Test
    public void recordTakeAndOpenEffects() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestAudio.feedMicrophone(441);
        RecordActivity activity = start();
        activity.findViewById(R.id.recordIv).performClick();
        // Starting a take swaps the record button for the recording panel and shows the cancel
        // control.
        assertEquals(View.GONE, activity.findViewById(R.id.recordIv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordingRl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordCancel).getVisibility());

        TestAudio.runFor(1500);
        // 1500 of run time reads 00:01 because the timer shows whole seconds only; UtilsTest
        // checks the same rule with 1999 ms.
        assertEquals("00:01", activity.recordTimeText.getText().toString());
        activity.findViewById(R.id.recordingIv).performClick();

        short[] take = TestAudio.readPcm(AudioFileUtils.getOriginalPcmPath(activity));
        // The take holds more than TestAudio.RATE samples, and its dominant frequency is within 5
        // of the 441 fed in, so the file holds the fed signal.
        assertTrue(take.length > TestAudio.RATE);
        assertEquals(441, TestAudio.frequency(take), 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordIv).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Cancelling a take and confirming the dialog deletes the PCM and restores the idle layout.
     */
    @Test
    public void discardTakeRemovesTempFolder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TestAudio.feedMicrophone(441);
        RecordActivity activity = start();
        activity.findViewById(R.id.recordIv).performClick();
        TestAudio.runFor(300);

        activity.findViewById(R.id.recordCancel).performClick();
        Dialog confirm = shownDialog();
        assertEquals(app.getString(R.string.cancel_record_tip), title(confirm));
        click(confirm, R.id.butOK);
        assertFalse(new File(AudioFileUtils.getOriginalPcmPath(activity)).exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recordIv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recordingRl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recordCancel).getVisibility());
    }

    /**
     * Without the microphone permission, clicking record only requests RECORD_AUDIO; no panel
     * shows and no file is created.
     */
    @Test
    public void refusedMicrophoneShowsPermissionTip() {
        RecordActivity activity = start();
        activity.findViewById(R.id.recordIv).performClick();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.GONE, activity.findViewById(R.id.recordingRl).getVisibility());
        assertFalse(new File(AudioFileUtils.getOriginalPcmPath(activity)).exists());

        // Nobody answers the request here, so the test calls the callback directly with a denial.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog tip = shownDialog();
        String appName = app.getString(R.string.app_name);
        // The tip title is open_record_tip with the app name filled into both placeholders.
        assertEquals(app.getString(R.string.open_record_tip, appName, appName), title(tip));
        click(tip, R.id.butOK);
        // The tip's OK button opens the application settings screen.
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // a microphone that can't start mid-way: the take is dropped and the same tip shows
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.recordIv).performClick();
        // The error status goes straight to a new RecordStatusListener for the activity, so the
        // activity's reaction is checked without a recorder that actually fails.
        new RecordStatusListener(activity).onRecordStatus(new RecordStatus(5, 1, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.recordingRl).getVisibility());
        assertEquals(app.getString(R.string.open_record_tip, appName, appName), title(shownDialog()));
    }

    @Test
    public void backOpensExitPopupOrAsksToDiscard() throws Exception {
        RecordActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means the activity handled the back key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.exitPopup.isShowing());
        activity.exitPopup.getContentView().findViewById(R.id.btn_gotorate).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.exitPopup.isShowing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.exitPopup.getContentView().findViewById(R.id.btn_sureexit).performClick();
        assertTrue(activity.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A fresh launch with the permission granted, so record actually starts and back meets a
        // running take.
        activity = start();
        activity.findViewById(R.id.recordIv).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.cancel_record_tip), title(shownDialog()));
        assertFalse(activity.isFinishing());
    }
}
