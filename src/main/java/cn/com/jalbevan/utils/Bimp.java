/*
 * Decodes an image file in two passes: first bounds only, then pixels at a power-of-two sample
 * size that keeps both sides at 1000 px or less.
 */
package cn.com.jalbevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads picked photos at a size fit for upload.
 */
public class Bimp {

    /** Longest side kept, in pixels. */
    private static final int MAX_SIDE = 1000;

    private Bimp() {
    }

    /**
     * Decodes the image file halved as often as needed until neither side exceeds 1000 px.
     * Returns null when the file is not an image.
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first decode reads only the dimensions and consumes the stream, so the file is
        // opened again for the second decode.
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // For example, 3000x2000: size 2 gives 1500x1000, which is still over the limit, and size
        // 4 gives 750x500, so the sample size is 4.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        in = new BufferedInputStream(new FileInputStream(path));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
