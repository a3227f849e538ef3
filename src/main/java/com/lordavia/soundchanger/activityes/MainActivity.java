/*
 * Drives the voice editing screen, which previews the recorded PCM under a chosen voice preset and
 * background sound and can save the result. A single SoundProcessor does the work, and every
 * action that changes the preset or background cancels currentProcessTask before storing the new
 * preview or save task there. Picking an outside file returns through onActivityResult: a
 * background that is already listed is reused, and a new file is decoded on a background task and
 * added to the list first. Late callbacks from the decode task and UiHandler check destroyed and
 * do nothing after onDestroy.
 */
package com.lordavia.soundchanger.activityes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.lordavia.audio.base.TempFileCleaner;
import com.lordavia.audio.common.codec.decoder.AudioDecoder;
import com.lordavia.audio.common.exception.DecodeException;
import com.lordavia.common.service.analytics.StatsTracker;
import com.lordavia.soundchanger.AppConstants;
import com.lordavia.soundchanger.adapter.BgMusicAdapter;
import com.lordavia.soundchanger.adapter.SoundPagerAdapter;
import com.lordavia.soundchanger.adapter.SoundPagerAdapter.SoundItem;
import com.lordavia.soundchanger.ads.InterstitialAdManager;
import com.lordavia.soundchanger.ads.NativeAdManager;
import com.lordavia.soundchanger.processing.SoundProcessTask;
import com.lordavia.soundchanger.processing.SoundProcessor;
import com.lordavia.soundchanger.model.ChangerPreset;
import com.lordavia.soundchanger.model.SoundSource;
import com.lordavia.soundchanger.utils.AudioFileUtils;
import com.lordavia.soundchanger.utils.PermissionUtils;
import com.lordavia.soundchanger.utils.StorageUtils;
import com.lordavia.soundchanger.widget.AudioDetailDialog;
import com.lordavia.soundchanger.widget.CustomViewPager;
import com.lordavia.soundchanger.widget.DefaultDialog;
import com.lordavia.voicechanger.pro.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
    private CustomViewPager viewPager;
    private ProgressDialog loadingDialog;
    ProgressDialog processDialog;
    BgMusicAdapter bgMusicAdapter;
    List<SoundItem> soundItems;
    SoundPagerAdapter soundPagerAdapter;
    SoundProcessor soundProcessor;
    /**
     * Holds the preview or save task most recently started; each start path cancels the previous
     * one first, so only one task is meant to be running at a time.
     */
    SoundProcessTask currentProcessTask;
    /**
     * Index of the selected pager page, which is also the index into soundItems and the item
     * marked as playing in soundPagerAdapter.
     */
    int currentIndex;
    View voiceTube;
    View singleNote;
    View singleNote2;
    View doubleNote;
    View doubleNote2;
    Animation singleNoteAnim;
    Animation singleNoteAnim2;
    Animation doubleNoteAnim;
    Animation doubleNoteAnim2;
    /**
     * Guards the note animations against being started twice, and keeps stopNoteAnimations from
     * doing anything unless they are running.
     */
    boolean animating = false;
    /**
     * Set in onDestroy and read by DecodeTask and UiHandler so that their callbacks skip work once
     * the activity is gone.
     */
    private boolean destroyed = false;
    UiHandler uiHandler;
    private View slideTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View btnRecordCancel = findViewById(R.id.recordCancel);
        voiceTube = findViewById(R.id.voice_tube);
        singleNote = findViewById(R.id.single_note);
        singleNote2 = findViewById(R.id.single_note2);
        doubleNote = findViewById(R.id.double_note);
        doubleNote2 = findViewById(R.id.double_note2);
        slideTip = findViewById(R.id.slide_tip);
        SharedPreferences pref = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
        // The slide tip shows until the user dismisses it with the no_tip button, which stores
        // true under this same key.
        boolean notShowTip = pref.getBoolean(AppConstants.KEY_SLIDE_TIP_DISMISSED, false);
        if (!notShowTip) {
            slideTip.setVisibility(View.VISIBLE);
        } else {
            slideTip.setVisibility(View.GONE);
        }
        findViewById(R.id.no_tip).setOnClickListener(this);

        uiHandler = new UiHandler(this);


        findViewById(R.id.audio_list).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        btnRecordCancel.setOnClickListener(this);

        // The processor is built on the path of the original recorded PCM, and each preview or
        // save reads from that path.
        soundProcessor = new SoundProcessor(AudioFileUtils.getOriginalPcmPath(this), this);
        soundProcessor.setListener(new ProcessStatusListener(this));

        soundItems = buildSoundItems();
        soundPagerAdapter = new SoundPagerAdapter(soundItems, this, new PlayPauseClickListener(this));

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(soundPagerAdapter);
        viewPager.setCurrentItem(0);
        currentIndex = 0;
        // A preview starts right away for page 0 with no page change, so the first preset plays as
        // soon as the screen opens.
        currentProcessTask = soundProcessor.startPreview();
        Log.d("MainActivity", "onCreate mCurrentSoundProcessTask:" + currentProcessTask);
        soundPagerAdapter.setItemPlaying(0, true);
        voiceTube.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new PagerChangeListener(this));

        RecyclerView rcvBGMusic = (RecyclerView) findViewById(R.id.rcv_bgmusic);
        rcvBGMusic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgMusicAdapter = new BgMusicAdapter(this, buildBgMusicList());
        bgMusicAdapter.setOnItemClickListener(new SoundItemListener(this));
        rcvBGMusic.setAdapter(bgMusicAdapter);
        NativeAdManager.getInstance().load(this, new NativeAdEmptyListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsTracker.getInstance().trackScreen("录音处理主界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().destroy();
        // The running task is cancelled before the processor is released, and destroyed is set
        // afterwards so that pending callbacks can tell the activity is gone.
        if (currentProcessTask != null)
            currentProcessTask.cancel();

        soundProcessor.release();
        destroyed = true;

        InterstitialAdManager.getInstance().release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                if (PermissionUtils.checkStoragePermission(this)) {
                    // While isEffectLocked reports false for the current background source, a
                    // dialog offering to go and get it is shown and nothing is saved; the save
                    // path below runs only when it reports true.
                    if (!AudioFileUtils.isEffectLocked(soundProcessor.getBgSource())) {
                        DefaultDialog dialog = new DefaultDialog(this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setTitle(getString(R.string.use_bg_music_need_pro,
                                soundProcessor.getBgSource().resolveDisplayName(this)));
                        dialog.setOkButton(R.string.goto_now, new BackgroundEffectDownloadListener(this));
                        dialog.setCancelButton(R.string.no_thanks, null);
                        dialog.show();
                    } else {
                        // The progress dialog is created once and then reused on later saves, and
                        // its cancel listener is attached only at that first creation.
                        if (processDialog == null) {
                            processDialog = new ProgressDialog(this);
                            processDialog.setMessage(getString(R.string.saveing));
                            processDialog.setCanceledOnTouchOutside(false);
                            processDialog.setOnCancelListener(new ProcessCancelListener(this));
                        }
                        processDialog.show();
                        // The preview task is cancelled so the save does not run alongside it, and
                        // the save task takes its place in currentProcessTask.
                        if (currentProcessTask != null) {
                            currentProcessTask.cancel();
                        }
                        currentProcessTask = soundProcessor.startProcess(SoundProcessTask.MODE_SAVE);
                        Log.d("MainActivity", "mCurrentSoundProcessTask:" + currentProcessTask);
                    }
                }
                break;
            case R.id.audio_list:
                startActivity(new Intent(this, AudioListActivity.class));
                break;
            case R.id.recordCancel:
                confirmCancel();
                break;
            case R.id.no_tip:
                slideTip.setVisibility(View.GONE);
                SharedPreferences pref = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(AppConstants.KEY_SLIDE_TIP_DISMISSED, true);
                // apply() writes the flag in the background; onCreate reads it the next time the
                // screen opens.
                editor.apply();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the first event of a back press is handled here: it closes a visible slide tip, and
        // otherwise it asks whether to cancel. Repeated back events and all other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (slideTip.getVisibility() == View.VISIBLE) {
                slideTip.setVisibility(View.GONE);
            } else {
                confirmCancel();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; the picked URI is turned into a file path
        // and looked up among the background sounds already listed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri sourceUri = data.getData();
            final String path = StorageUtils.getPathFromUri(this, sourceUri);
            SoundSource bgSource = bgMusicAdapter.findByPath(path);
            if (bgSource == null) {
                // A path that is not yet listed has to be decoded first, and reprocessSound then
                // runs from DecodeTask once decoding succeeds.
                startDecoding(new SoundSource(path));
            } else {
                reprocessSound(bgSource);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Switches the background sound. The old task is cancelled and the current page is marked as
     * not playing before the new source is set, and then a new preview starts and the page is
     * marked as playing again.
     */
    void reprocessSound(SoundSource bgSource) {
        bgMusicAdapter.select(bgSource);
        if (currentProcessTask != null)
            currentProcessTask.cancel();
        soundPagerAdapter.setItemPlaying(currentIndex, false);
        soundProcessor.setBgSource(bgSource);
        currentProcessTask = soundProcessor.startPreview();
        Log.d("MainActivity", "reProcess mCurrentSoundProcessTask:" + currentProcessTask);
        soundPagerAdapter.setItemPlaying(currentIndex, true);
    }

    private List<SoundSource> buildBgMusicList() {
        List<SoundSource> soundSources = new ArrayList<SoundSource>();
        // The list always begins with SoundSource(0) and ends with SoundSource(-1); the built-in
        // raw sounds and any decoded files sit between them in the order they are added.
        soundSources.add(new SoundSource(0));

        soundSources.add(new SoundSource(R.raw.rap_angry_slay_well));
        soundSources.add(new SoundSource(R.raw.rap_calm_howling));
        soundSources.add(new SoundSource(R.raw.rap_dark_leavin));
        soundSources.add(new SoundSource(R.raw.rap_dark_livin_up));
        soundSources.add(new SoundSource(R.raw.rap_dramatic_operator_error));
        soundSources.add(new SoundSource(R.raw.rap_dramatic_the_simplest));
        soundSources.add(new SoundSource(R.raw.rap_funky_otis_mcmusic));
        soundSources.add(new SoundSource(R.raw.rap_funky_scarlet_fire));
        soundSources.add(new SoundSource(R.raw.rap_happy_stay));

        soundSources.add(new SoundSource(R.raw.animal_crow));
        soundSources.add(new SoundSource(R.raw.animal_cuckoo));
        soundSources.add(new SoundSource(R.raw.animal_wolf));


        soundSources.add(new SoundSource(R.raw.jingdi));
        soundSources.add(new SoundSource(R.raw.happy_new_year));
        soundSources.add(new SoundSource(R.raw.jiezou1));
        soundSources.add(new SoundSource(R.raw.jiezou2));
        soundSources.add(new SoundSource(R.raw.qingkuai));
        soundSources.add(new SoundSource(R.raw.rural));
        soundSources.add(new SoundSource(R.raw.spirit));

        soundSources.add(new SoundSource(R.raw.laugh_man_and_knee_slap));
        soundSources.add(new SoundSource(R.raw.laugh));

        soundSources.add(new SoundSource(R.raw.light_rain));
        soundSources.add(new SoundSource(R.raw.strong_wind));
        soundSources.add(new SoundSource(R.raw.thunder_crack));
        soundSources.add(new SoundSource(R.raw.water_drop));

        soundSources.add(new SoundSource(R.raw.time));

        File cacheDir = AudioFileUtils.getAudioDecodedCacheDir(this);
        File[] decodedFiles = cacheDir.listFiles();
        // Files decoded earlier are kept in the decoded cache directory, and only the ones ending
        // in ".pcm" come back as background entries, placed after the built-in sounds.
        for (File file : decodedFiles) {
            if (file.getPath().endsWith(".pcm"))
                soundSources.add(new SoundSource(file.getPath(), true));
        }
        soundSources.add(new SoundSource(-1));
        return soundSources;
    }

    private void confirmCancel() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle(R.string.cancel_proccess_record_tip);
        // Confirming the dialog is handed to MainActionClickListener, and dismissing it leaves the
        // screen as it was.
        dialog.setOkButton(R.string.ok, new MainActionClickListener(this));
        dialog.setCancelButton(R.string.cancel, null);
        dialog.show();
    }

    final void cleanupAndFinish() {
        // The temp directory is deleted before finish(), so the intermediate files from processing
        // do not stay behind after the user leaves.
        File tempDir = AudioFileUtils.getTempDir(this);
        TempFileCleaner.deleteFile(tempDir);
        finish();
    }

    private List<SoundItem> buildSoundItems() {
        List<SoundItem> soundItems = new ArrayList<SoundItem>();
        // One item is made per ChangerType value, in declaration order, so a pager index is also
        // that enum constant's ordinal.
        for (ChangerPreset.ChangerType changerType : ChangerPreset.ChangerType.values()) {
            SoundItem sound = new SoundItem();
            sound.setPreset(new ChangerPreset(changerType));
            soundItems.add(sound);
        }
        return soundItems;
    }

    void showMessageDialog(String message) {
        AudioDetailDialog dialog = new AudioDetailDialog(this, 1, message, new MainDialogListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    final void hideVoiceTube() {
        // Checking visibility first makes repeated calls free, and clearAnimation stops any entry
        // animation that is still running before the view is hidden.
        if (voiceTube.getVisibility() != View.GONE) {
            voiceTube.clearAnimation();
            voiceTube.setVisibility(View.GONE);
        }
    }

    final void showVoiceTube() {
        // The entry animation plays only when the view is not already visible, so calling this
        // again while it is shown does not restart it.
        if (voiceTube.getVisibility() != View.VISIBLE) {
            Animation in = AnimationUtils.loadAnimation(this, R.anim.voice_tube_in);
            in.setAnimationListener(new ClearAnimationListener(this));
            voiceTube.startAnimation(in);
            voiceTube.setVisibility(View.VISIBLE);
        }
    }

    final void startNoteAnimations() {
        if (!animating) {
            animating = true;
            // The four animations are loaded the first time only and then reused on later starts,
            // while their listener is set again on every start.
            if (singleNoteAnim == null)
                singleNoteAnim = AnimationUtils.loadAnimation(this, R.anim.single_note_move);
            if (doubleNoteAnim == null)
                doubleNoteAnim = AnimationUtils.loadAnimation(this, R.anim.double_note_move);
            if (singleNoteAnim2 == null)
                singleNoteAnim2 = AnimationUtils.loadAnimation(this, R.anim.single_note_move2);
            if (doubleNoteAnim2 == null)
                doubleNoteAnim2 = AnimationUtils.loadAnimation(this, R.anim.double_note_move2);
            singleNoteAnim.setAnimationListener(animationListener);
            doubleNoteAnim.setAnimationListener(animationListener);
            singleNoteAnim2.setAnimationListener(animationListener);
            doubleNoteAnim2.setAnimationListener(animationListener);
            singleNote.setVisibility(View.VISIBLE);
            // Only singleNote is started now; the delayed messages 1, 2 and 3 reach MainHandler at
            // 1000, 2000 and 3000 ms.
            singleNote.startAnimation(singleNoteAnim2);
            handler.sendEmptyMessageDelayed(1, 1000);
            handler.sendEmptyMessageDelayed(2, 2000);
            handler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    final void stopNoteAnimations() {
        if (animating) {
            animating = false;
            singleNote.setVisibility(View.GONE);
            singleNote2.setVisibility(View.GONE);
            doubleNote.setVisibility(View.GONE);
            doubleNote2.setVisibility(View.GONE);
            // Pending delayed messages are removed so that none of them fires after the notes have
            // been hidden.
            if (handler.hasMessages(1))
                handler.removeMessages(1);
            if (handler.hasMessages(2))
                handler.removeMessages(2);
            if (handler.hasMessages(3))
                handler.removeMessages(3);
            singleNote.clearAnimation();
            singleNote2.clearAnimation();
            doubleNote.clearAnimation();
            doubleNote2.clearAnimation();
        }
    }

    /**
     * Both field initializers run when the activity is constructed, before onCreate, so handler
     * and animationListener already exist when the note animation methods first use them.
     */
    private Handler handler = new MainHandler(this);
    private Animation.AnimationListener animationListener = new NoteLoopAnimationListener(this);

    private void startDecoding(SoundSource sound) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCanceledOnTouchOutside(false);
            // The loading dialog cannot be dismissed by the user, so it stays up until
            // DecodeTask's result arrives.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        new DecodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sound);
    }

    private class DecodeTask extends AsyncTask<SoundSource, Void, SoundSource> {
        @Override
        protected SoundSource doInBackground(SoundSource... params) {
            AudioDecoder decoder = new AudioDecoder();
            SoundSource soundSource = null;
            try {
                // The source is decoded from its file path into the local path that
                // resolveLocalPath gives; that local file is what the SoundSource points to once
                // it is added to the list.
                decoder.decode(params[0].getFilePath(), params[0].resolveLocalPath(MainActivity.this));
                soundSource = params[0];
            } catch (DecodeException e) {
                // a null result is reported to the user as a decoding failure
            }
            return soundSource;
        }

        @Override
        protected void onPostExecute(SoundSource decodedSound) {
            // A result after onDestroy is dropped; the decoded file stays in the cache and is
            // listed on the next start.
            if (!destroyed)
                onDecoded(decodedSound);
        }

        /**
         * The loading dialog is dismissed on both outcomes. On success the decoded sound is added
         * to the adapter and made the current background, and on failure a short toast is shown.
         */
        protected void onDecoded(SoundSource decodedSound) {
            loadingDialog.dismiss();
            if (decodedSound != null) {
                bgMusicAdapter.add(decodedSound);
                reprocessSound(decodedSound);
            } else {
                Toast.makeText(MainActivity.this, R.string.decode_audio_faild, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Holds only a weak reference, so a queued message does not keep the activity alive; the
     * message is dropped if the activity has been collected or destroyed.
     */
    static class UiHandler extends Handler {
        private WeakReference<MainActivity> activityRef;

        public UiHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null || activityRef.get().destroyed)
                return;
            switch (msg.what) {
                case 1:
                    MainActivity activity = activityRef.get();
                    // arg1 carries the page index that was selected when the message was sent. If
                    // the user has moved on to another page since, currentIndex no longer matches
                    // and nothing starts, so only the most recently selected page starts a
                    // preview.
                    if (msg.arg1 == activity.currentIndex) {
                        // The preset comes from the item at currentIndex; for example, arg1 = 2
                        // with currentIndex = 2 loads soundItems.get(2)'s preset and marks page 2
                        // as playing.
                        activity.soundProcessor.setPreset(activity.soundItems.get(activity.currentIndex).getPreset());
                        activity.currentProcessTask = activity.soundProcessor.startPreview();
                        Log.d("MainActivity", "handleMessage mCurrentSoundProcessTask:" + activity.currentProcessTask);
                        activity.soundPagerAdapter.setItemPlaying(activity.currentIndex, true);
                    }
                    break;
            }
        }
    }

}
