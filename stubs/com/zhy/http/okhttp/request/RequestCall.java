// Stand-in for okhttputils' RequestCall: runs a built request asynchronously and reports to a Callback.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import android.os.Handler;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Sends the request on OkHttp's threads. On the main thread the callback gets onBefore first,
     * then onResponse with the parsed body, or onError (also for a non-2xx status). The id is 0.
     */
    public <T> void execute(final Callback<T> callback) {
        // Always 0; okhttputils passes the id set on the builder.
        final int id = 0;
        final Handler main = OkHttpUtils.getMainHandler();
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        final Call call = OkHttpUtils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(main, callback, c, e, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(main, callback, c, new IOException("request failed, response code is: " + response.code()), id);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendError(main, callback, c, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(Handler main, final Callback<?> callback, final Call call, final Exception e, final int id) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
