/*
 * Decodes one drawable resource on first call, copies it into a mutable ARGB_4444 bitmap and
 * caches it in a static field, so every later call returns that same bitmap.
 */
package cn.com.jalbevan.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.AppUtil;

public class BitmapCommon {

	private static Bitmap instance;

	public static Bitmap getinstance() {
		if (instance == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			instance = BitmapFactory.decodeStream(
					AppUtil.RESOURCE.openRawResource(R.drawable.tuzhong), null, opts).copy(
					Bitmap.Config.ARGB_4444, true);

		}
		return instance;
	}
}
