/*
 * Checks the record-audio and write-storage runtime permissions, requests them when missing, and
 * shows a dialog that leads to system settings when a request is refused. Request codes 1 (record
 * audio) and 2 (storage) link the two check methods to handlePermissionResult. The activity must
 * forward its permission-result callback to that method for the dialogs to appear.
 */
package com.lordavia.soundchanger.utils;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.lordavia.soundchanger.widget.DefaultDialog;
import com.lordavia.voicechanger.pro.R;

public class PermissionUtils {

    /**
     * Returns false both when the permission is denied and while the request it starts is still
     * pending. The user's answer arrives only later, through handlePermissionResult with code 1.
     */
    public static boolean checkRecordAudioPermission(Activity activity) {
        boolean authorized = false;
        int hasRecordAudioPermission = ContextCompat.checkSelfPermission(activity, permission.RECORD_AUDIO);
        if (hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED) {
            Log.d("RecordActiviy", "没有权限");
            ActivityCompat.requestPermissions(activity, new String[]{permission.RECORD_AUDIO}, 1);

        } else {
            authorized = true;
        }
        return authorized;
    }

    /**
     * Same pattern as the record check, using request code 2 and returning true only when the
     * permission is already granted.
     */
    public static boolean checkStoragePermission(Activity activity) {
        boolean authorized = false;
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            authorized = true;
        }
        return authorized;
    }


    public static void showRecordPermissionTip(Activity activity) {
        DefaultDialog defaultDialog = new DefaultDialog(activity);
        // Neither back nor an outside touch closes the dialog, so only its OK button, which opens
        // settings, leaves it.
        defaultDialog.setCancelable(false);
        defaultDialog.setCanceledOnTouchOutside(false);

        String appName = activity.getResources().getString(R.string.app_name);
        // The app name fills both placeholders of open_record_tip.
        defaultDialog.setTitle(activity.getResources().getString(R.string.open_record_tip,
                appName, appName));
        defaultDialog.setOkButton(activity.getResources().getString(R.string.ok),
                new RecordSettingsListener(activity));
        defaultDialog.show();
    }

    public static void showStoragePermissionTip(Activity activity) {
        DefaultDialog defaultDialog = new DefaultDialog(activity);
        defaultDialog.setCancelable(false);
        defaultDialog.setCanceledOnTouchOutside(false);

        defaultDialog.setTitle(activity.getResources().getString(R.string.open_external_tip,
                activity.getResources().getString(R.string.app_name)));
        defaultDialog.setOkButton(activity.getResources().getString(R.string.ok),
                new StorageSettingsListener(activity));
        defaultDialog.show();
    }


    /**
     * permissions is not read. Only grantResults[0] is checked because each request asks for
     * exactly one permission. An empty result, which the platform reports when a request is
     * interrupted, is treated as a denial. Unknown codes do nothing.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showRecordPermissionTip(activity);
                }
                return;
            }
            case 2: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showStoragePermissionTip(activity);
                }
                return;
            }
            default: {

            }
        }
    }
}
