/*
 * Runs bus stop lookups on the shared pool and posts results through an AppHandler. Only the name
 * search shows a loading dialog.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 立即查询网络
 **/
public class BusStopHandler extends BaseHandler {

    public <T> Future<?> getBusStopInfo(final Context context, final AppCallback<T> callback, final int[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                // Uses the first three ints of param.
                Object result = WebService.getBusStopInfo(param[0], param[1], param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusInfo);
    }

    public <T> Future<?> getBusStopInfoLikeName(final Context context, final AppCallback<T> callback,
                                                final Object[] param) {
        // The two-argument constructor opens a loading dialog at once, so context must be an
        // Activity on the UI thread.
        final AppHandler<T> handler = new AppHandler<T>(context, callback);
        Runnable getBusStopRun = new Runnable() {
            public void run() {
                // Expects an Integer and then the partial stop name as a String.
                Object result = WebService.getBusStopNameByLikeName((Integer) param[0], (String) param[1]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusStopRun);
    }

}
