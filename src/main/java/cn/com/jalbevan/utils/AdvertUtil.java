/*
 * Two independent static helpers: one picks a cache directory, and one decodes Base64 image data
 * into a file at a given path.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Advert image files.
 */
public class AdvertUtil {

    private AdvertUtil() {
    }

    /** The app's external cache folder, or the internal one when no storage is mounted. */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        // The external cache is used only while storage is mounted. getExternalCacheDir can still
        // return null, which falls through to the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * Writes the Base64 image data to filePath.
     *
     * @return false when the data is not Base64 or the file cannot be written
     */
    public static boolean GenerateImage(String imgData, String filePath) {
        if (imgData == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Base64.DEFAULT accepts data containing line breaks; invalid input throws
            // IllegalArgumentException, which is caught below and returns false.
            byte[] bytes = Base64.decode(imgData, Base64.DEFAULT);
            // An existing file at filePath is truncated and overwritten.
            out = new FileOutputStream(filePath);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // out stays null when decoding failed before the stream was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
