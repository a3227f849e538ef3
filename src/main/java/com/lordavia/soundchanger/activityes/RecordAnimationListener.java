/*
 * Keeps RecordActivity's note animations looping. When one of the four move animations ends, it
 * restarts that same animation on the view that owns it, but only while noteAnimating is set.
 */
package com.lordavia.soundchanger.activityes;

import android.util.Log;
import android.view.animation.Animation;

class RecordAnimationListener implements Animation.AnimationListener {
    final RecordActivity activity;

    RecordAnimationListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Log.d("dev_sam", "onAnimationEnd animation:" + animation);
        // Once stopNoteAnimations clears the flag, end callbacks start nothing, so the loop stops.
        if (activity.noteAnimating) {
            // Matching is by instance identity, and each animation goes back to the same view that
            // RecordNoteHandler or startNoteAnimations first gave it.
            if (animation == activity.singleNoteMove2Anim) {
                activity.singleNote.startAnimation(activity.singleNoteMove2Anim);
            }
            if (animation == activity.doubleNoteMove2Anim) {
                activity.doubleNote2.startAnimation(activity.doubleNoteMove2Anim);
            }
            if (animation == activity.singleNoteMoveAnim) {
                activity.singleNote2.startAnimation(activity.singleNoteMoveAnim);
            }
            if (animation == activity.doubleNoteMoveAnim) {
                activity.doubleNote.startAnimation(activity.doubleNoteMoveAnim);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
