/*
 * Drives the recording screen. Tapping the record button starts the Recorder writing to the
 * original PCM path and swaps in the recording views and floating notes. Tapping the recording
 * views stops recording and opens MainActivity. Cancelling through the dialog or the back key
 * resets the views and deletes the temp directory instead. RecordStatusListener sends elapsed time
 * and errors back. RecordNoteHandler and RecordAnimationListener share noteAnimating, the four
 * note views and the four animations to stagger and loop the notes.
 */
package com.lordavia.soundchanger.activityes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordavia.audio.base.TempFileCleaner;
import com.lordavia.audio.base.record.RecordCallbacks;
import com.lordavia.audio.base.record.recorder.Recorder;
import com.lordavia.ads.api.InterstitialAdService;
import com.lordavia.common.service.analytics.StatsTracker;
import com.lordavia.soundchanger.AppConstants;
import com.lordavia.soundchanger.ads.InterstitialAdManager;
import com.lordavia.soundchanger.utils.AudioFileUtils;
import com.lordavia.soundchanger.utils.MarketUtils;
import com.lordavia.soundchanger.utils.PermissionUtils;
import com.lordavia.soundchanger.widget.DefaultDialog;
import com.lordavia.voicechanger.pro.R;

import java.lang.ref.WeakReference;

/**
 * 用于录音的activity，录音完成后跳转至音效编辑界面
 */
public class RecordActivity extends Activity implements View.OnClickListener{
    /**
     * Visible only between startRecording and stopRecording or resetRecordingView, so onKeyDown
     * reads its visibility to tell whether a recording is running.
     */
    private View recordCancel;

    private View recordIv;
    TextView recordTimeText;
    private View recordingIv;
    private View recordingProgressView;
    private View recordingRl;
    View singleNote;
    View singleNote2;
    View doubleNote;
    View doubleNote2;
    /**
     * Loaded lazily on the first startNoteAnimations and then reused. The helper listener and
     * handler compare against these exact instances to pick which view to animate.
     */
    Animation singleNoteMoveAnim;
    Animation doubleNoteMoveAnim;
    Animation singleNoteMove2Anim;
    Animation doubleNoteMove2Anim;
    /**
     * While false, RecordNoteHandler and RecordAnimationListener start nothing; clearing it is
     * what ends the note loop.
     */
    boolean noteAnimating=false;

    private Recorder recorder;
    private Animation recordAnimation;

    private long recordStartTime=0;
    private boolean destroyed=false;
    private RecordHandler uiHandler;
    PopupWindow exitPopup;
    /**
     * Registered with the InterstitialAdManager singleton in onCreate and removed in onDestroy;
     * the two calls must stay paired.
     */
    private InterstitialAdService.InterstitialAdListener interstitialAdListener=new RecordInterstitialAdListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        PermissionUtils.checkStoragePermission(this);

        recordCancel = findViewById(R.id.recordCancel);
        recordIv = findViewById(R.id.recordIv);
        recordTimeText = (TextView) findViewById(R.id.recordTime);
        recordingIv = findViewById(R.id.recordingIv);
        recordingProgressView = findViewById(R.id.recordingProgressView);
        recordingRl = findViewById(R.id.recordingRl);
        singleNote=findViewById(R.id.single_note);
        singleNote2=findViewById(R.id.single_note2);
        doubleNote=findViewById(R.id.double_note);
        doubleNote2=findViewById(R.id.double_note2);

        findViewById(R.id.audio_list).setOnClickListener(this);
        recordCancel.setOnClickListener(this);
        recordIv.setOnClickListener(this);
        recordingIv.setOnClickListener(this);
        recordingProgressView.setOnClickListener(this);


        uiHandler = new RecordHandler(this);

        recorder = new Recorder();

        InterstitialAdManager.getInstance().addListener(interstitialAdListener);

        // This runs on every creation, so the rating dialog appears again each time the activity
        // is created until the rated flag is stored as true.
        showCommentDialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsTracker.getInstance().trackScreen("录音界面");
    }

    @Override
    public void onClick(View view){
        if (view.getId()== R.id.audio_list){
            //转至音效列表界面
            startActivity(new Intent(this,AudioListActivity.class));
        }else if (view.getId() == R.id.recordCancel) {
            showCancelDialog();
        }else if (view.getId()==R.id.btn_sureexit){
            // The exit-popup buttons only exist inside the popup's content view, so exitPopup is
            // already set when these branches run.
            exitPopup.dismiss();
            closeActivity();
        }else if (view.getId()==R.id.btn_gotorate){
            exitPopup.dismiss();
            MarketUtils.rateApp(this);
        }else if (view.getId() == R.id.recordIv) {
            // When the check returns false, this tap starts nothing; the permission answer goes to
            // onRequestPermissionsResult and PermissionUtils.
            if (PermissionUtils.checkRecordAudioPermission(this)) {
                startRecording();
            }
        } else if (view.getId() == R.id.recordingIv || view.getId() == R.id.recordingProgressView) {
            stopRecording();
        }
    }

    private void showCancelDialog() {
        DefaultDialog cancelDialog = new DefaultDialog(this);
        cancelDialog.setTitle(R.string.cancel_record_tip);
        cancelDialog.setOkButton(R.string.ok, new RecordCancelConfirmListener(this));
        cancelDialog.setCancelButton(R.string.cancel, null);
        cancelDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        recorder.stop();
        InterstitialAdManager.getInstance().removeListener(interstitialAdListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        // Only the first back event is handled here; repeats from a held key and all other keys go
        // to the superclass. Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While recording, back asks whether to cancel; when idle, it offers the exit popup.
            if (recordCancel.getVisibility() == View.VISIBLE) {
                showCancelDialog();

            }else{
                showExitPopup();
            }
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void showExitPopup() {
        View contentView = View.inflate(RecordActivity.this, R.layout.pop_exit, null);
        Button btn_sureexit = (Button) contentView.findViewById(R.id.btn_sureexit);
        Button btn_gotorate = (Button) contentView.findViewById(R.id.btn_gotorate);
        btn_gotorate.setOnClickListener(this);
        btn_sureexit.setOnClickListener(this);

        // A tap on the popup's background, outside the two buttons, dismisses it.
        contentView.setOnClickListener(new ExitPopupDismissListener(this));

        // The PopupWindow is built once and reused, while its content view is inflated again and
        // its listeners rebound on every call.
        if (exitPopup == null) {
            exitPopup = new PopupWindow(this);
            exitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            exitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            exitPopup.setBackgroundDrawable(new BitmapDrawable());
            exitPopup.setAnimationStyle(R.style.popwindow_bottom_menu);
            exitPopup.setFocusable(true);
            exitPopup.setOutsideTouchable(true);
        }

        exitPopup.setContentView(contentView);
        // recordingRl only supplies the window to attach to; the popup fills the screen and is
        // placed at the bottom.
        exitPopup.showAtLocation(recordingRl, Gravity.BOTTOM, 0, 0);
        exitPopup.update();

    }

    private void closeActivity() {
        finish();
    }

    private void startRecording() {
        // recordStatusListener is declared below but is already set, since Java runs all field
        // initializers before the constructor body. The same holds for animationHandler and
        // animationListener.
        recorder.start(AudioFileUtils.getOriginalPcmPath(this), recordStatusListener);

        recordIv.setVisibility(View.GONE);
        recordingRl.setVisibility(View.VISIBLE);

        recordTimeText.setVisibility(View.VISIBLE);

        recordCancel.setVisibility(View.VISIBLE);
        // A new recording animation is loaded on each start and kept so that stopRecording or
        // resetRecordingView can cancel it.
        recordAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.recording);
        recordingProgressView.startAnimation(recordAnimation);
        startNoteAnimations();
    }

    private RecordCallbacks.Listener recordStatusListener = new RecordStatusListener(this);

    private void stopRecording() {
        // Unlike resetRecordingView, this deletes nothing; after restoring the idle views it opens
        // MainActivity to work on the recording.
        recorder.stop();

        recordCancel.setVisibility(View.GONE);
        if (recordAnimation != null) {
            recordAnimation.cancel();
            recordAnimation = null;
        }
        recordingProgressView.clearAnimation();
        recordingRl.setVisibility(View.GONE);
        recordIv.setVisibility(View.VISIBLE);

        recordTimeText.setVisibility(View.GONE);
        stopNoteAnimations();
        startActivity(new Intent(this,MainActivity.class));
    }

    final void resetRecordingView() {
        // Also called after the cancel confirmation and by RecordStatusListener on an error
        // status. It stops the recorder first, then deletes the whole temp directory, then
        // restores the idle views.
        recorder.stop();

        TempFileCleaner.deleteFile(AudioFileUtils.getTempDir(RecordActivity.this));

        recordCancel.setVisibility(View.GONE);
        if (recordAnimation != null) {
            recordAnimation.cancel();
            recordAnimation = null;
        }
        recordingProgressView.clearAnimation();
        recordingRl.setVisibility(View.GONE);
        recordIv.setVisibility(View.VISIBLE);

        recordTimeText.setVisibility(View.GONE);
        stopNoteAnimations();
    }

    /**
     * Stagger trace: singleNote starts at once with singleNoteMove2Anim. RecordNoteHandler then
     * starts doubleNote2 at 1000 ms, singleNote2 at 2000 ms and doubleNote at 3000 ms, and
     * RecordAnimationListener restarts each on its own view when it ends.
     */
    private void startNoteAnimations(){
        noteAnimating=true;
        if (singleNoteMoveAnim==null){
            singleNoteMoveAnim= AnimationUtils.loadAnimation(this, R.anim.single_note_move);
        }
        if (doubleNoteMoveAnim==null){
            doubleNoteMoveAnim=AnimationUtils.loadAnimation(this,R.anim.double_note_move);
        }
        if (singleNoteMove2Anim==null){
            singleNoteMove2Anim=AnimationUtils.loadAnimation(this,R.anim.single_note_move2);
        }
        if (doubleNoteMove2Anim==null){
            doubleNoteMove2Anim=AnimationUtils.loadAnimation(this,R.anim.double_note_move2);
        }
        // The listener is set on every call, so animations loaded earlier and reused are covered
        // as well.
        singleNoteMoveAnim.setAnimationListener(animationListener);
        doubleNoteMoveAnim.setAnimationListener(animationListener);
        singleNoteMove2Anim.setAnimationListener(animationListener);
        doubleNoteMove2Anim.setAnimationListener(animationListener);

        singleNote.setVisibility(View.VISIBLE);
        singleNote.startAnimation(singleNoteMove2Anim);
        animationHandler.sendEmptyMessageDelayed(1,1000);
        animationHandler.sendEmptyMessageDelayed(2,2000);
        animationHandler.sendEmptyMessageDelayed(3,3000);
    }

    /**
     * noteAnimating is cleared and pending messages 1 to 3 are removed before the animations are
     * cleared. This way neither a delayed message nor a later end callback restarts a note.
     */
    private void stopNoteAnimations(){
        singleNote.setVisibility(View.GONE);
        singleNote2.setVisibility(View.GONE);
        doubleNote.setVisibility(View.GONE);
        doubleNote2.setVisibility(View.GONE);
        noteAnimating=false;
        if (animationHandler.hasMessages(1)){
            animationHandler.removeMessages(1);
        }
        if (animationHandler.hasMessages(2)){
            animationHandler.removeMessages(2);
        }
        if (animationHandler.hasMessages(3)){
            animationHandler.removeMessages(3);
        }
        singleNote.clearAnimation();
        singleNote2.clearAnimation();
        doubleNote.clearAnimation();
        doubleNote2.clearAnimation();

    }

    private Handler animationHandler=new RecordNoteHandler(this);

    private Animation.AnimationListener animationListener=new RecordAnimationListener(this);

    /**
     * 录音时显示用于评分的弹窗
     */
    private void showCommentDialog(){
        // A missing KEY_RATED defaults to false, so the dialog shows until that key is stored as
        // true in PREFS_NAME.
        SharedPreferences preferences=getSharedPreferences(AppConstants.PREFS_NAME,MODE_PRIVATE);
        boolean commentShowed=preferences.getBoolean(AppConstants.KEY_RATED,false);
        if (!commentShowed){//判断是否弹出了评分的弹窗
            DefaultDialog dialog=new DefaultDialog(this);
            // Neither back nor an outside touch closes this dialog, so the user must pick one of
            // its two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.showStarImage();
            dialog.setTitle(R.string.desc_goto_comment);
            dialog.setOkButton(R.string.goto_now,new RecordRateClickListener(this));
            dialog.setCancelButton(R.string.no_thanks,null);
            dialog.show();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtils.handlePermissionResult(requestCode,permissions,grantResults,this);
    }

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a destroyed
     * activity reachable.
     */
    private static class RecordHandler extends Handler {
        private WeakReference<RecordActivity> activityRef;

        public RecordHandler(RecordActivity activity) {
            activityRef = new WeakReference<RecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null || !activityRef.get().destroyed) {
                return;
            }
        }
    }
}
