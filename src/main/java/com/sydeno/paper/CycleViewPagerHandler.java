/*
 * A Handler bound through the default super constructor to the constructing thread's looper; it
 * keeps the passed Context and overrides no message handling.
 */
package com.sydeno.paper;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class CycleViewPagerHandler extends Handler {
	Context context;
	WeakReference activity;
	
	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}
	
}
