/*
 * Runs the two advert requests on the shared thread pool and posts each result to the caller's
 * callback through an AppHandler, with no loading dialog. The AppHandler is built on the calling
 * thread before the task is submitted, so results come back on that thread's Looper.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 立即查询网络
 **/
public class ADHandler extends BaseHandler {

    public <T> Future<?> getAdvertNum(final Context context, final AppCallback<T> callback, final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                // param must hold an Integer city number, then a String, then an Integer. A wrong
                // type throws ClassCastException on the pool thread; it is kept in the returned
                // Future and the callback never runs.
                Integer cityNo = (Integer) param[0];
                Object result = WebService.getAdvertNum(cityNo, (String) param[1], (Integer) param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusInfo);
    }

    public <T> Future<?> getAdvertPic(final Context context, final AppCallback<T> callback, final Integer[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                // Both Integer values are passed to getAdvertPic in the order given. A null
                // element is passed on as null.
                Object result = WebService.getAdvertPic(param[0], param[1]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusInfo);
    }

}
