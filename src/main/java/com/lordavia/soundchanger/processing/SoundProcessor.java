package com.lordavia.soundchanger.processing;

import android.content.Context;

import com.lordavia.soundchanger.model.ChangerPreset;
import com.lordavia.soundchanger.model.SoundSource;

/**
 * Holds the take, the preset and the background sound, and starts each SoundProcessTask
 * on a thread of its own.
 */
public class SoundProcessor {
    private final String originalPcmPath;
    private final Context context;
    // null means the original voice
    private ChangerPreset preset;
    // null means no background sound
    private SoundSource bgSource;
    private SoundProcessTask.Listener listener;
    private SoundProcessTask currentTask;

    public SoundProcessor(String originalPcmPath, Context context) {
        this.originalPcmPath = originalPcmPath;
        this.context = context.getApplicationContext();
    }

    public void setPreset(ChangerPreset preset) {
        this.preset = preset;
    }

    public void setBgSource(SoundSource bgSource) {
        this.bgSource = bgSource;
    }

    public SoundSource getBgSource() {
        return bgSource;
    }

    public void setListener(SoundProcessTask.Listener listener) {
        this.listener = listener;
    }

    /**
     * A preview: plays the result once.
     */
    public SoundProcessTask startPreview() {
        return startProcess(SoundProcessTask.MODE_PLAY);
    }

    public SoundProcessTask startProcess() {
        return startProcess(SoundProcessTask.MODE_PLAY);
    }

    /**
     * Mode 0 plays the result, mode 1 saves it as a WAV. A preview of this processor that has not
     * ended yet is cancelled first, so two never play at once; a save runs on to its end.
     */
    public SoundProcessTask startProcess(int mode) {
        if (currentTask != null && !currentTask.isEnded() && !currentTask.isSaving())
            currentTask.cancel();
        SoundProcessTask task = new SoundProcessTask(originalPcmPath, context, preset, bgSource, listener, mode);
        currentTask = task;
        Thread thread = new Thread(task, "SoundProcessTask");
        thread.start();
        return task;
    }

    /**
     * Cancels the running task; nothing more is reported.
     */
    public void release() {
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
    }
}
