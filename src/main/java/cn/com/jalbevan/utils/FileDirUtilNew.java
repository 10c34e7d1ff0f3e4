/*
 * Resolves and creates per-feature folders under the app's private files area, preferring external
 * storage, and checks or recursively deletes paths. getDiskFireDir returns a path string that the
 * other helpers take back in.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders under the app's files folder.
 */
public class FileDirUtilNew {

    private FileDirUtilNew() {
    }

    /**
     * Path of the sub folder of the app's external files folder (internal one when no storage is
     * mounted), created if missing.
     */
    public static String getDiskFireDir(Context context, String sub) {
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage reports mounted, so the internal
        // folder is the fallback in both cases.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDir(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        // listFiles gives null for a plain file or an unreadable folder, so in that case only the
        // entry itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
