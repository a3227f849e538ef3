// A small stand-in written for this project for the audio library's RecordStatus.
package com.lordavia.audio.base.record.status;

/**
 * One report from the recorder: its status, an error code for status 5 and the recorded time.
 */
public class RecordStatus {
    /** Recording; getElapsed() holds the time recorded so far. */
    public static final int STATUS_RECORDING = 2;
    /** The take stopped on an error; see getErrorCode(). */
    public static final int STATUS_ERROR = 5;
    /** No error. */
    public static final int ERROR_NONE = 0;
    /** The microphone could not be opened or started. */
    public static final int ERROR_NO_MIC_ACCESS = 1;
    /** Reading the microphone or writing the file failed during the take. */
    public static final int ERROR_IO = 2;

    private final int status;
    private final int errorCode;
    private final long elapsed;

    public RecordStatus(int status, int errorCode, long elapsed) {
        this.status = status;
        this.errorCode = errorCode;
        this.elapsed = elapsed;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Recorded time in ms. */
    public long getElapsed() {
        return elapsed;
    }
}
