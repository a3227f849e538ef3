/*
 * Keeps MainActivity's note animations looping. When one of the four animations ends, it restarts
 * that same animation on the view that owns it, but only while the activity's animating flag is
 * set.
 */
package com.lordavia.soundchanger.activityes;

import android.view.animation.Animation;

class NoteLoopAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    NoteLoopAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing animating is how the loop ends: the next end callback then starts nothing.
        // Animations are matched by identity, so each must be the exact instance held by the
        // activity.
        if (activity.animating) {
            if (animation == activity.singleNoteAnim2) {
                activity.singleNote.startAnimation(activity.singleNoteAnim2);
            }
            if (animation == activity.doubleNoteAnim2) {
                activity.doubleNote2.startAnimation(activity.doubleNoteAnim2);
            }
            if (animation == activity.singleNoteAnim) {
                activity.singleNote2.startAnimation(activity.singleNoteAnim);
            }
            if (animation == activity.doubleNoteAnim) {
                activity.doubleNote.startAnimation(activity.doubleNoteAnim);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
