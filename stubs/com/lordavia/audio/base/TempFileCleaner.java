// A small stand-in written for this project for the audio library's TempFileCleaner.
package com.lordavia.audio.base;

import java.io.File;

/**
 * Deletes temporary files and folders.
 */
public class TempFileCleaner {

    /**
     * Deletes a file, or a folder with everything inside it.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The same by path; a null path does nothing.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }
}
