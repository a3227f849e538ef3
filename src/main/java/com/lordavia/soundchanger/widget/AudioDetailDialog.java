/*
 * Shows one audio file in a dialog with a play/pause button, a seek bar, time labels and actions
 * to set it as the ringtone, share it, delete it or go back to recording. The constructor builds
 * the views and an audio player. The player reports to PlayStatusListener and
 * PlayPositionListener, and SeekBarListener seeks it; all three read and write this dialog's
 * package-private fields. Mode 2 hides the saved banner and the back button and shows delete, and
 * any other mode does the reverse. Stopping the dialog detaches the position listener and releases
 * the player.
 */
package com.lordavia.soundchanger.widget;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.common.service.analytics.StatsTracker;
import com.lordavia.audio.media.player.AudioPlayer;
import com.lordavia.audio.media.player.impl.AudioPlayerImpl;
import com.lordavia.soundchanger.utils.MarketUtils;
import com.lordavia.voicechanger.pro.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class AudioDetailDialog extends Dialog implements View.OnClickListener {
    /**
     * Both callbacks run after the dialog has already been dismissed. onDelete receives the same
     * path the dialog was built with, so the caller is the one that removes the file.
     */
    public interface AudioDetailListener {
        void onDelete(String filePath);

        void onBackRecord();
    }

    private TextView saveSucceedView, fileNameView;
    /**
     * These fields are package-private so the listener classes in this package can update them
     * from player and seek bar callbacks.
     */
    TextView audioTimeView, currentTimeView;
    ImageButton playButton;
    private Button setRingingButton, shareButton, backRecordButton, deleteButton;
    SeekBar progressBar;
    int mode = 1;//1：保存成功之后显示的界面；2：录制列表显示的音频详情
    private String filePath;
    private AudioDetailListener listener;
    AudioPlayer player;
    /**
     * -1 means the length has not been read yet. PlayPositionListener fills it from the player on
     * the first position update and reuses it afterwards.
     */
    int duration = -1;

    public AudioDetailDialog(Context context, int theme, int mode, String filePath, AudioDetailListener listener) {
        super(context, theme);
        this.mode = mode;
        this.filePath = filePath;
        this.listener = listener;
        initViews();
    }

    public AudioDetailDialog(Context context, int mode, String filePath, AudioDetailListener listener) {
        this(context, R.style.default_dialog, mode, filePath, listener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The position listener is cleared before release, so later position updates no longer
        // reach this dialog's views.
        player.setOnPositionChangedListener(null);
        player.release();
    }

    private void initViews() {
        setContentView(R.layout.dialog_audio_detail_layout);
        saveSucceedView = (TextView) findViewById(R.id.tvSaveSucceed);
        fileNameView = (TextView) findViewById(R.id.tvFileName);
        audioTimeView = (TextView) findViewById(R.id.tvAudioTime);
        currentTimeView = (TextView) findViewById(R.id.tvCurrentTime);
        playButton = (ImageButton) findViewById(R.id.ibPlay);
        setRingingButton = (Button) findViewById(R.id.butSetPhoneRinging);
        shareButton = (Button) findViewById(R.id.butShare);
        backRecordButton = (Button) findViewById(R.id.butBackRecord);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        progressBar = (SeekBar) findViewById(R.id.sbProgress);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        playButton.setOnClickListener(this);
        setRingingButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backRecordButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The listeners are attached before the data source is set, so any status the player
        // reports while loading reaches PlayStatusListener.
        player = new AudioPlayerImpl();
        player.setOnStatusChangedListener(new PlayStatusListener(this));
        player.setOnPositionChangedListener(new PlayPositionListener(this));
        player.setDataSource(filePath);
        // Only the banner, back and delete visibility differs between modes; the file name label
        // shows the full path in both.
        if(mode == 2) {
            saveSucceedView.setVisibility(View.GONE);
            backRecordButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            fileNameView.setText(filePath);
        } else {
            saveSucceedView.setVisibility(View.VISIBLE);
            backRecordButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            fileNameView.setText(filePath);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ibPlay) {
            // The icon is switched right away here, and PlayStatusListener sets it again when the
            // player reports its new status.
            if (player.isPlaying()) {
                player.pause();
                playButton.setImageResource(R.mipmap.play_detail);
            } else {
                player.play();
                playButton.setImageResource(R.mipmap.pause_detail);
            }
        } else if(view.getId() == R.id.butSetPhoneRinging) {
            StatsTracker.getInstance().trackEvent("点击", "音频详情-设置为铃声", "");
            // This runs on the click thread, including the file copy on Android 10 and later, and
            // the dialog closes only after it returns.
            setAsRingtone(filePath);
            dismiss();
        } else if(view.getId() == R.id.butShare) {
            StatsTracker.getInstance().trackEvent("点击", "音频详情-分享", "");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("audio/*");
            // The stream is a file URI built from the raw path, and the body text carries the
            // store link from MarketUtils.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getResources().getString(R.string.share_title));
            intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.share_content, MarketUtils.getStoreUrl(getContext())));
            // NEW_TASK lets the chooser start from the dialog's context, which need not be an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(Intent.createChooser(intent, getContext().getResources().getString(R.string.share_title)));
            dismiss();
        } else if(view.getId() == R.id.butBackRecord) {
            // Back and delete dismiss first and then notify the listener. With a null listener
            // they only close the dialog.
            dismiss();
            if (listener != null)
                listener.onBackRecord();
        } else if(view.getId() == R.id.btnDelete) {
            StatsTracker.getInstance().trackEvent("点击", "音频详情-删除", "");
            dismiss();
            if (listener != null) {
                listener.onDelete(filePath);
            }
        }
    }

    /**
     * Adds the file to the media store as a ringtone and points the default phone ringtone at the
     * entry's content URI. From Android 10 the media store takes no path from apps, so the entry
     * gets a copy of the file under Ringtones; when that copy fails, the entry is removed and
     * nothing is set.
     */
    public void setAsRingtone(String path) {
        File file = new File(path);
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        // Before Android 10, the DATA column is how the media store entry points at the existing
        // file.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.remove(MediaStore.MediaColumns.DATA);
            // The display name reuses the file name, so /x/voice.wav is listed as voice.wav in the
            // Ringtones folder.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // The bytes go through the stream the resolver opens for the new entry.
            // Try-with-resources closes that stream before the ringtone is set.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Files.copy(file.toPath(), out);
            } catch (IOException e) {
                resolver.delete(uri, null, null);
                return;
            }
        } else {
            // Before Android 10, the table (internal or external) is chosen from the path, and the
            // entry keeps referring to the original file.
            uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
        }
        // Both branches reach this line with the content URI of the new entry, not a file URI.
        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(getContext(), R.string.set_phone_ringing_succeed, Toast.LENGTH_SHORT).show();
    }
}
