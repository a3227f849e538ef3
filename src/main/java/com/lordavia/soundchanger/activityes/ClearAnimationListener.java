/*
 * Clears the voice tube's animation in MainActivity when a watched animation ends; the start and
 * repeat callbacks do nothing.
 */
package com.lordavia.soundchanger.activityes;

import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {
    final MainActivity activity;

    ClearAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.voiceTube.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
