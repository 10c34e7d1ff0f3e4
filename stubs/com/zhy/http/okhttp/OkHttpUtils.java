// Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils): entry point for form posts over OkHttp 3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    /**
     * The read timeout is 15 s here; by default okhttputils uses a plain OkHttpClient, whose
     * timeouts are 10 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private static Handler sMainHandler;

    /** Starts a form post; a multipart post once a file is added. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** The one client every request shares. */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    /** Handler on the main thread, where callbacks run. */
    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }
}
