/*
 * Fetches map route data for a line or a transit plan on the shared pool and posts each result to
 * a callback with no dialog.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 获取线路走势
 **/
public class GisLineHandler extends BaseHandler {
    public <T> Future<?> getGisLineInfo(final Context context, final AppCallback<T> callback, final int[] param) {
        final AppHandler<T> appHandler = new AppHandler<T>(context, callback, false);
        Runnable locusRote = new Runnable() {
            public void run() {
                // Uses the first three ints of param.
                Object result = WebService.getGisLineInfo(param[0], param[1], param[2]);
                sendData(appHandler, result);
            }
        };
        return service.submit(locusRote);
    }

    public <T> Future<?> getTransitGisInfo(final Context context, final AppCallback<T> callback, final int[] param) {
        final AppHandler<T> appHandler = new AppHandler<T>(context, callback, false);
        Runnable locusRote = new Runnable() {
            public void run() {
                // Needs nine ints; a shorter array throws ArrayIndexOutOfBoundsException on the
                // pool thread and the callback never runs.
                Object result = WebService.getTransitGisInfo(param[0], param[1], param[2], param[3],
                        param[4], param[5], param[6], param[7], param[8]);
                sendData(appHandler, result);
            }
        };
        return service.submit(locusRote);
    }
}
