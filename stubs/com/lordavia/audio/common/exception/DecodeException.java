// A small stand-in written for this project for the audio library's DecodeException.
package com.lordavia.audio.common.exception;

/**
 * Thrown when an audio file can't be read or isn't in a supported format.
 */
public class DecodeException extends Exception {

    public DecodeException(String message) {
        super(message);
    }

    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
