/*
 * Runs the staggered start of RecordActivity's note views. Message 1 starts doubleNote2, message 2
 * starts singleNote2 and message 3 starts doubleNote, each with its own move animation.
 */
package com.lordavia.soundchanger.activityes;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RecordNoteHandler extends Handler {
    final RecordActivity activity;

    RecordNoteHandler(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages already queued when noteAnimating is cleared are ignored, so a stopped
        // recording does not show notes again.
        if (activity.noteAnimating) {
            if (msg.what == 1) {
                activity.doubleNote2.setVisibility(View.VISIBLE);
                activity.doubleNote2.startAnimation(activity.doubleNoteMove2Anim);
            }
            if (msg.what == 2) {
                activity.singleNote2.setVisibility(View.VISIBLE);
                activity.singleNote2.startAnimation(activity.singleNoteMoveAnim);
            }
            if (msg.what == 3) {
                activity.doubleNote.setVisibility(View.VISIBLE);
                activity.doubleNote.startAnimation(activity.doubleNoteMoveAnim);
            }
        }
    }
}
