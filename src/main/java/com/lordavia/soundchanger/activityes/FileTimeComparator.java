package com.lordavia.soundchanger.activityes;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by modification time. Equal times compare as 0.
 */
class FileTimeComparator implements Comparator {
    final AudioListActivity.AudioLoadTask listener;

    FileTimeComparator(AudioListActivity.AudioLoadTask listener) {
        this.listener = listener;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw comparator; any element that is not a File throws ClassCastException.
        return compareByModifiedTime((File) o1, (File) o2);
    }

    public int compareByModifiedTime(File file1, File file2) {
        return file1.lastModified() > file2.lastModified() ? -1 :
                (file1.lastModified() == file2.lastModified() ? 0 : 1);
    }
}
