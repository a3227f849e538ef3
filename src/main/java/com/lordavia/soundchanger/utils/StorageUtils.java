/*
 * Storage helpers: a table from file extension to MIME type, the choice of the app's recorder base
 * folder, a recursive chmod run as a separate process, and conversion of content or document URIs
 * to file system paths. getPathFromUri branches on the URI's provider authority and, for rows it
 * can locate, reads the _data column through getDataColumn.
 */
package com.lordavia.soundchanger.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class StorageUtils {

    /**
     * Keys are lower-case extensions without the dot, so a lookup with "MP3" or ".mp3" finds
     * nothing. The map is public and can be changed by any caller.
     */
    public static final HashMap<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put("avi", "video/x-msvideo");
        mimeTypes.put("bmp", "image/bmp");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("mov", "video/quicktime");
        mimeTypes.put("mp3", "audio/mpeg");
        mimeTypes.put("mp4", "video/mp4");
        mimeTypes.put("mpeg", "video/mpeg");
        mimeTypes.put("mpga", "audio/mpeg");
        mimeTypes.put("pbm", "image/x-portable-bitmap");
        mimeTypes.put("pcm", "audio/x-pcm");
        mimeTypes.put("pgm", "image/x-portable-graymap");
        mimeTypes.put("pict", "image/pict");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("pnm", "image/x-portable-anymap");
        mimeTypes.put("pntg", "image/x-macpaint");
        mimeTypes.put("ppm", "image/x-portable-pixmap");
        mimeTypes.put("qt", "video/quicktime");
        mimeTypes.put("ra", "audio/x-pn-realaudio");
        mimeTypes.put("ras", "image/x-cmu-raster");
        mimeTypes.put("snd", "audio/basic");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("tiff", "image/tiff");
        mimeTypes.put("wav", "audio/x-wav");
        mimeTypes.put("wbmp", "image/vnd.wap.wbmp");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("3gp", "video/3gpp");

        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");

        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("xls", "application/vnd.ms-excel");//.xls
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");//.ppt

        mimeTypes.put("zip", "application/zip");

    }

    /**
     * Prefers the app-specific folder on external storage while it is mounted; the null and
     * directory checks cover a failed getExternalFilesDir. Otherwise it uses getDir, whose folder
     * is internal and named "app_" plus dir. The choice is made on every call, so a change in
     * storage state can move the base folder between calls.
     */
    public static File getRecorderDir(Context context, String dir) {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            file = context.getExternalFilesDir(dir);
            if (file != null && file.exists() && file.isDirectory()) {
                return file;
            }
        }

        file = context.getDir(dir, Context.MODE_PRIVATE);

        return file;
    }

    /**
     * Returns true only if the path exists and the chmod process closes stderr without writing to
     * it. The exit code is never read. Reading the first byte blocks until chmod writes an error
     * or ends; the process is then destroyed, which closes its streams. Any IOException gives
     * false.
     */
    public static boolean chmod(String permission, File path) {
        InputStream error = null;
        Process proc = null;
        boolean result = false;

        try {
            if (path.exists()) {
                String command = "chmod -R " + permission + " " + path.getAbsolutePath();
                Runtime runtime = Runtime.getRuntime();
                proc = runtime.exec(command);
                error = proc.getErrorStream();

                // read returns -1 only at end of stream, which here means chmod exited without
                // writing to stderr.
                if (error.read() == -1) {
                    result = true;
                }
            }
        } catch (IOException ignored) {

        } finally {
            if (error != null) {
                try {
                    error.close();
                } catch (IOException ignored) {
                }
            }
            if (proc != null) {
                proc.destroy();
            }
        }
        return result;
    }

    /**
     * Returns "" for null arguments and for document URIs it cannot match. It can return null when
     * getDataColumn finds no row.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = "";

        if ((context == null) || (uri == null)) {
            return path;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);

            if (isExternalStorageDocument(uri)) {
                // Example: "primary:Music/a.mp3" gives <external>/Music/a.mp3. Ids for other
                // volumes leave "". Only the text between the first and second colon is kept.
                String[] split = docId.split(":");

                if ((split.length >= 2) && "primary".equalsIgnoreCase(split[0])) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // A numeric id is a row of the public downloads. Recent systems also give ids such
                // as "raw:/storage/emulated/0/Download/a.mp3", which carry the path, and others
                // such as "msf:12", which leave the path "".
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    // The digits become the row id appended to the public downloads URI, which is
                    // then queried for its _data value.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(docId));

                    path = getDataColumn(context, contentUri, null, null);
                }
            } else if (isMediaDocument(uri)) {
                // A document id of "audio:42" selects the audio table and queries row _id 42.
                // Other types, such as "document:42", leave the path "".
                String[] split = docId.split(":");

                if (split.length >= 2) {
                    String type = split[0];
                    Uri contentUri = null;

                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type))
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }

                    if (contentUri != null) {
                        // The id after the colon is bound to the "_id=?" placeholder rather than
                        // concatenated into the selection.
                        path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
            }

            return path;
        }

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else {
            path = getDataColumn(context, uri, null, null);
        }

        return path;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Always projects the "_data" column, whose name MediaStore.Images.Media.DATA shares with the
     * other media tables. Returns null when there is no cursor or no row, and otherwise the first
     * row's value, which may itself be null. getColumnIndexOrThrow throws IllegalArgumentException
     * if the provider lacks the column. The finally block closes the cursor on every exit,
     * including the early returns.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            int index = cursor.getColumnIndexOrThrow(column);

            return cursor.getString(index);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
    }
}
