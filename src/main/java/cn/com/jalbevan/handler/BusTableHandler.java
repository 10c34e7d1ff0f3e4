/*
 * Fetches a line's planned timetable on the shared pool and returns it to the callback, showing a
 * loading dialog while it runs.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 车辆运行图
 **/
public class BusTableHandler extends BaseHandler {
    //获取运行图
    public <T> Future<?> getBusTable(final Context context, final AppCallback<T> callback,
                                     final int[] param) {
        // Shows a dialog by default; it is closed when the result message is handled.
        final AppHandler<T> handler = new AppHandler<T>(context, callback);
        Runnable getBusTableRun = new Runnable() {
            public void run() {
                // Uses the first three ints of param, in order.
                Object result = WebService.getPlanTimeByLine(param[0], param[1], param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusTableRun);
    }
}
