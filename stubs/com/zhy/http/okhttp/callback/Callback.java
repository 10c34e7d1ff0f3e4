// Stand-in for okhttputils' Callback<T>: hooks a RequestCall calls on the main thread, plus the body parser.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * There are no onAfter, inProgress or validateReponse hooks, which okhttputils has.
 */
public abstract class Callback<T> {

    /** Called on the main thread before the request is sent. */
    public void onBefore(Request request, int id) {
    }

    /** Turns the response into the result; runs on a background thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Called on the main thread when the request fails. */
    public abstract void onError(Call call, Exception e, int id);

    /** Called on the main thread with the parsed result. */
    public abstract void onResponse(T response, int id);
}
