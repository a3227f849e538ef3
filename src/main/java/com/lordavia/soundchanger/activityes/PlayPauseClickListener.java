/*
 * Toggles playback for the current sound page. A running process task is stopped and the icon
 * becomes play; otherwise a new task is started from soundProcessor, stored as currentProcessTask,
 * and the icon becomes pause.
 */
package com.lordavia.soundchanger.activityes;

import android.util.Log;
import android.widget.ImageView;

import com.lordavia.soundchanger.adapter.SoundPagerAdapter;
import com.lordavia.voicechanger.pro.R;

class PlayPauseClickListener implements SoundPagerAdapter.PlayPauseListener {
    final MainActivity activity;

    PlayPauseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayPauseClick(ImageView playPause) {
        // A null task or one that is no longer running both take the start branch. Example: after
        // playback ends by itself, a tap starts a new task.
        if (activity.currentProcessTask != null && activity.currentProcessTask.isRunning()) {
            activity.currentProcessTask.stop();
            playPause.setImageResource(R.mipmap.play);
        } else {
            activity.currentProcessTask = activity.soundProcessor.startProcess();
            Log.d("MainActivity", "onClickPlayPause mCurrentSoundProcessTask:" + activity.currentProcessTask);
            playPause.setImageResource(R.mipmap.pause);
        }
    }
}
