/*
 * Seeks the dialog's player when the user lets go of the seek bar; dragging alone changes nothing.
 */
package com.lordavia.soundchanger.widget;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final AudioDetailDialog dialog;

    SeekBarListener(AudioDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in thousandths of the length: 500 on a 90000 duration seeks to 45000. The
        // long cast keeps the product from overflowing int.
        int moveTo = (int) (dialog.player.getDuration() * (long) seekBar.getProgress() / 1000L);
        dialog.player.seekTo(moveTo);
    }
}
