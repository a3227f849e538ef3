/*
 * Keeps the play button icon, the time labels and the seek bar of an AudioDetailDialog in step
 * with the player's status changes. It writes straight into the dialog's package-private fields.
 */
package com.lordavia.soundchanger.widget;

import android.util.Log;

import com.lordavia.audio.media.player.AudioPlayer;
import com.lordavia.audio.media.player.model.PlayStatus;
import com.lordavia.soundchanger.utils.TimeUtils;
import com.lordavia.voicechanger.pro.R;

/**
 * Playing shows the pause icon; every other status shows the play icon.
 */
class PlayStatusListener implements AudioPlayer.OnStatusChangedListener {
    final AudioDetailDialog dialog;

    PlayStatusListener(AudioDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onStatusChanged(PlayStatus pStatus) {
        Log.d("AudioDetailDialog", "status.getStatus():" + pStatus.getStatus());
        // The checks below are independent of this one, so a prepared or end status also resets
        // the icon to play.
        if(pStatus.getStatus() == PlayStatus.STATUS_PLAYING) {
            dialog.playButton.setImageResource(R.mipmap.pause_detail);
            Log.d("AudioDetailDialog", "R.mipmap.pause:" + pStatus.getStatus());
        }else {
            Log.d("AudioDetailDialog", "R.mipmap.pause:" + pStatus.getStatus());
            dialog.playButton.setImageResource(R.mipmap.play_detail);
        }

        // Once prepared, the full length is shown as remaining time, and in mode 2 playback starts
        // without a tap.
        if (pStatus.getStatus() == PlayStatus.STATUS_PREPARED) {
            dialog.audioTimeView.setText("-" + TimeUtils.formatDuration(dialog.player.getDuration()));
            if (dialog.mode == 2) {
                //第二种状态，列表进入则直接播放文件
                dialog.player.play();
            }
        }

        // At the end the bar is pinned to its 1000 maximum, elapsed shows the cached duration and
        // remaining shows zero, whatever the last position update left there.
        if(pStatus.getStatus() == PlayStatus.STATUS_END) {
            Log.d("AudioDetailDialog", "STATUS_END");
            dialog.progressBar.setProgress(1000);
            dialog.currentTimeView.setText(TimeUtils.formatDuration(dialog.duration));
            dialog.audioTimeView.setText("-00:00");
        }
    }
}
