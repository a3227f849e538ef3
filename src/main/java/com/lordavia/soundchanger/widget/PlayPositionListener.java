/*
 * Moves the seek bar and time labels of an AudioDetailDialog as the player reports its position,
 * reading the total length once and caching it on the dialog.
 */
package com.lordavia.soundchanger.widget;

import android.util.Log;

import com.lordavia.audio.media.player.AudioPlayer;
import com.lordavia.soundchanger.utils.TimeUtils;

class PlayPositionListener implements AudioPlayer.OnPositionChangedListener {
    final AudioDetailDialog dialog;

    PlayPositionListener(AudioDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPositionChanged(int position) {
        if (dialog.duration == -1) {
            dialog.duration = dialog.player.getDuration();
        }
        Log.d("AudioDetailDialog", "currentPlayPosition:" + position);
        // The bar spans 0 to 1000: position 30000 of duration 120000 gives 250.
        dialog.progressBar.setProgress((int) ((float) position / dialog.duration * 1000f));
        dialog.currentTimeView.setText(TimeUtils.formatDuration(position));
        dialog.audioTimeView.setText("-" + TimeUtils.formatDuration(dialog.duration - position));
    }
}
