/*
 * Handles taps on MainActivity's background-music list. A plain tap either opens the system audio
 * picker or reprocesses the chosen source, a long tap always reprocesses it, and a delete removes
 * only sources of kind 2.
 */
package com.lordavia.soundchanger.activityes;

import android.content.Intent;

import com.lordavia.audio.base.TempFileCleaner;
import com.lordavia.soundchanger.adapter.BgMusicAdapter;
import com.lordavia.soundchanger.model.SoundSource;

class SoundItemListener implements BgMusicAdapter.Listener {
    final MainActivity activity;

    SoundItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(SoundSource source) {
        if (source.getResId() == -1) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, 1);
        } else {
            activity.reprocessSound(source);
        }
    }

    @Override
    public void onItemLongClick(SoundSource source) {
        // A long tap does not check resId, so the -1 entry is also reprocessed rather than opening
        // the picker.
        activity.reprocessSound(source);
    }

    @Override
    public void onItemDelete(SoundSource source) {
        // Other kinds are ignored. For kind 2, the local file is deleted before the item is
        // removed from bgMusicAdapter.
        if (source.getKind() == 2) {
            TempFileCleaner.deleteFile(source.resolveLocalPath(activity));
            activity.bgMusicAdapter.remove(source);
        }
    }
}
