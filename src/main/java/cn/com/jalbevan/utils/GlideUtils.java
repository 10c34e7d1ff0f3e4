/*
 * Wraps Glide behind a single eagerly created instance. One call loads a remote image into a view
 * with a grey fallback and full disk caching; the other wipes Glide's disk cache off the main
 * thread.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.com.jalbevan.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Image loading through Glide.
 */
public class GlideUtils {

    private static final GlideUtils instance = new GlideUtils();

    private GlideUtils() {
    }

    public static GlideUtils getInstance() {
        return instance;
    }

    /** Loads the image at url, showing a tenth-size thumbnail first and the grey banner meanwhile. */
    public void loadThumbnailImage(Context context, ImageView imageView, String url) {
        // DiskCacheStrategy.ALL caches both the downloaded original and the resized result, so
        // later loads at any size avoid the network.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.backgroud_icon_grey)
                .error(R.drawable.backgroud_icon_grey)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(imageView);
    }

    /** Clears Glide's disk cache on a worker thread (Glide forbids it on the main thread). */
    public void clearDiskCache(final Context context) {
        // The application context is captured so the worker thread does not keep the caller, e.g.
        // an Activity, alive.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(appContext).clearDiskCache();
            }
        }).start();
    }
}
