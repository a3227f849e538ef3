/*
 * Click handler for the OK button of the storage-permission dialog. It opens the system's general
 * application settings screen through the stored activity, just as the recording handler does.
 */
package com.lordavia.soundchanger.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class StorageSettingsListener implements View.OnClickListener {
    final Activity activity;

    StorageSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        activity.startActivity(intent);
    }
}
