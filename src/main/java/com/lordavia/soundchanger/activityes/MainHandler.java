/*
 * Runs on MainActivity's looper and starts the three delayed note views. Each message code picks a
 * view and its animation: 1 starts doubleNote2, 2 starts singleNote2, and 3 starts doubleNote.
 */
package com.lordavia.soundchanger.activityes;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message that arrives after animating was cleared is ignored, so stopping cannot be
        // undone by a delayed message.
        if (activity.animating) {
            if (msg.what == 1) {
                activity.doubleNote2.setVisibility(View.VISIBLE);
                activity.doubleNote2.startAnimation(activity.doubleNoteAnim2);
            }
            if (msg.what == 2) {
                activity.singleNote2.setVisibility(View.VISIBLE);
                activity.singleNote2.startAnimation(activity.singleNoteAnim);
            }
            if (msg.what == 3) {
                activity.doubleNote.setVisibility(View.VISIBLE);
                activity.doubleNote.startAnimation(activity.doubleNoteAnim);
            }
        }
    }
}
