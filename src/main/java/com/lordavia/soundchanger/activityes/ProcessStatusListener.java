/*
 * Turns SoundProcessTask progress reports into MainActivity UI changes. The source's saving flag
 * splits the reports into two kinds: save results, which close processDialog, and play or process
 * states, which drive the loading marker on the current page and the note animations.
 */
package com.lordavia.soundchanger.activityes;

import android.util.Log;
import android.widget.Toast;

import com.lordavia.soundchanger.model.SoundTask;
import com.lordavia.soundchanger.processing.SoundProcessTask;
import com.lordavia.voicechanger.pro.R;

class ProcessStatusListener implements SoundProcessTask.Listener {
    final MainActivity activity;

    ProcessStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(SoundTask status) {

        if (status.getSource().isSaving()) {
            // A saved result shows its path, while a failed or stopped save shows a save-failed
            // toast; both close processDialog.
            if (status.getProgress() == SoundProcessTask.PROGRESS_SAVED) {
                Log.d("MainActivity", "" + status.getPath());
                activity.showMessageDialog(status.getPath());
                activity.processDialog.dismiss();
            } else if (status.getProgress() == SoundProcessTask.PROGRESS_FAILED
                    || status.getProgress() == SoundProcessTask.PROGRESS_STOPPED) {
                Log.d("MainActivity", "status.getStatus():" + status.getProgress());
                Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
                activity.processDialog.dismiss();
            }
            // This runs for every saving report, including intermediate ones. For example,
            // PROGRESS_PROCESSING while saving leaves the dialog open but still clears loading and
            // stops the notes.
            activity.soundPagerAdapter.setItemLoading(activity.currentIndex, false);

            activity.stopNoteAnimations();
        } else {
            // Example: PLAYING starts the notes and sets loading, PROCESSING only sets loading,
            // and any other progress clears loading and stops the notes.
            if (status.getProgress() == SoundProcessTask.PROGRESS_PLAYING) {
                activity.startNoteAnimations();
            }
            // For other sources, only processing or playing keeps the item loading, and only
            // playing starts the notes.
            if (status.getProgress() == SoundProcessTask.PROGRESS_PLAYING
                    || status.getProgress() == SoundProcessTask.PROGRESS_PROCESSING) {
                activity.soundPagerAdapter.setItemLoading(activity.currentIndex, true);
            } else {

                // This includes finished, failed and stopped playback, so the loading marker never
                // stays on after a task ends.
                activity.soundPagerAdapter.setItemLoading(activity.currentIndex, false);

                activity.stopNoteAnimations();

            }
        }
    }
}
