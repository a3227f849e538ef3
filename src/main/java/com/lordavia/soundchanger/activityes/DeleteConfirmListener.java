/*
 * Handles the audio detail dialog's delete request by deleting the file at the given path. On
 * success it shows a toast with the file name and reloads the list; the back-to-record callback
 * does nothing.
 */
package com.lordavia.soundchanger.activityes;

import android.widget.Toast;

import com.lordavia.soundchanger.widget.AudioDetailDialog;
import com.lordavia.voicechanger.pro.R;

import java.io.File;

class DeleteConfirmListener implements AudioDetailDialog.AudioDetailListener {
    final AudioListItemClickListener listener;

    DeleteConfirmListener(AudioListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDelete(String path) {
        File file = new File(path);
        // Only a successful delete shows the toast and reloads; if delete returns false, nothing
        // is shown.
        if (file.delete()) {
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.delete_succeed, file.getName()),
                    Toast.LENGTH_SHORT).show();
            // A fresh AudioLoadTask is created each time, because an AsyncTask-style task can run
            // only once.
            listener.activity.new AudioLoadTask().execute();
        }
    }

    @Override
    public void onBackRecord() {

    }
}
