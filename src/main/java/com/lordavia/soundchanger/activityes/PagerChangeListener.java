/*
 * Reacts when the sound pager settles on a different page. For a page with a preset, it stops the
 * running process task, moves the loading state and currentIndex, and posts a delayed message. It
 * then shows or hides the voice tube depending on the preset type.
 */
package com.lordavia.soundchanger.activityes;

import android.os.Message;
import android.support.v4.view.ViewPager;

import com.lordavia.soundchanger.model.ChangerPreset;

class PagerChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    PagerChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the page that is already current does nothing.
        if (position != activity.currentIndex) {
            if (activity.soundItems.get(position).getPreset() != null) {
                if (activity.currentProcessTask != null) {
                    activity.currentProcessTask.stop();
                }
                // The loading flag is cleared on the old index before currentIndex moves; after
                // the move the old position could no longer be reached.
                activity.soundPagerAdapter.setItemLoading(activity.currentIndex, false);
                activity.currentIndex = position;
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = activity.currentIndex;
                // A message with what 1 and the new index is posted after a 500 ms delay.
                activity.uiHandler.sendMessageDelayed(msg, 500);
                if (activity.soundItems.get(position).getPreset().getType() == ChangerPreset.ChangerType.CHANGER_ORIGINAL) {
                    activity.hideVoiceTube();
                } else {
                    activity.showVoiceTube();
                }
            } else {
                // Without a preset, only the tube is hidden; currentIndex and the running task
                // stay unchanged.
                activity.hideVoiceTube();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
