// A small stand-in written for this project for the audio library's RecordCallbacks.
package com.lordavia.audio.base.record;

import com.lordavia.audio.base.record.status.RecordStatus;

public class RecordCallbacks {

    /**
     * Gets the recorder's status reports on the main thread.
     */
    public interface Listener {
        void onRecordStatus(RecordStatus status);
    }
}
