// Stand-in for the Baidu Map SDK's BitmapDescriptor: the bitmap of a marker icon.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Frees the bitmap; the descriptor is not to be used afterwards. */
    public void recycle() {
        bitmap.recycle();
    }
}
