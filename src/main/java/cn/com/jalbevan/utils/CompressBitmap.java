/*
 * Two helpers: JPEG-encodes a bitmap to bytes, and decodes a drawable at a power-of-two sample
 * size computed from the screen size by calculateInSampleSize.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap compression and screen-sized decoding.
 */
public class CompressBitmap {

    private CompressBitmap() {
    }

    /** JPEG bytes of the bitmap at the given quality (0-100); empty for no bitmap. */
    public static byte[] compressIO(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel; quality runs from 0 (smallest) to 100 (best).
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** Decodes a drawable resource sampled down to about the screen's size. */
    public static Bitmap decodeSampledBitmapFromResource(Context context, int resId) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** Largest power of two that keeps both sides at least the requested size. */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // A non-positive request size means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        // Doubling stops before either side would drop below the request. For example, 4000x4000
        // against 1000x1000: 2 gives 2000 and 4 gives 1000, but 8 would give 500, so the result is
        // 4.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
