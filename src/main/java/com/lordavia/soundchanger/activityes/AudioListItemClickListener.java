/*
 * Opens a detail dialog for the tapped recording in the audio list. The dialog's delete action
 * goes to a DeleteConfirmListener, which can delete the file and reload the list.
 */
package com.lordavia.soundchanger.activityes;

import android.view.View;
import android.widget.AdapterView;

import com.lordavia.soundchanger.widget.AudioDetailDialog;

import java.io.File;

class AudioListItemClickListener implements AdapterView.OnItemClickListener {
    final AudioListActivity activity;

    AudioListItemClickListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the activity's adapter, so it must be a row of the list this
        // listener is attached to.
        File item = activity.adapter.getItem(position);
        AudioDetailDialog dialog = new AudioDetailDialog(activity, 2, item.getPath(), new DeleteConfirmListener(this));
        dialog.show();
    }
}
