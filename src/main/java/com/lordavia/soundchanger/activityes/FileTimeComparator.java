/*
 * Orders files newest first by last-modified time.
 */
package com.lordavia.soundchanger.activityes;

import java.io.File;
import java.util.Comparator;

class FileTimeComparator implements Comparator<File> {
    final AudioListActivity.AudioLoadTask task;

    FileTimeComparator(AudioListActivity.AudioLoadTask task) {
        this.task = task;
    }

    @Override
    public int compare(File file1, File file2) {
        return compareByModifiedTime(file1, file2);
    }

    public int compareByModifiedTime(File file1, File file2) {
        // For example, 2000 against 1000 gives -1, so the newer file sorts first; equal times give
        // 0 and keep both as equals.
        return file1.lastModified() > file2.lastModified() ? -1 :
                (file1.lastModified() == file2.lastModified() ? 0 : 1);
    }
}
