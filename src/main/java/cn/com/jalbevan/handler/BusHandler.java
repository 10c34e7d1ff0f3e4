/*
 * Fetches bus position data on the shared pool and posts each result to a callback through an
 * AppHandler with no dialog. Some methods take int[] and index it directly, so elements can never
 * be null. The Object[] methods cast each element, so both type and order must match.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 车辆定位的信息
 **/
public class BusHandler extends BaseHandler {

    public <T> Future<?> getBusInfo(final Context context, final AppCallback<T> callback,
                                    final int[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                // Uses the first three ints; extra elements are ignored and a shorter array throws
                // inside the task.
                Object result = WebService.getAllBus(param[0], param[1], param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusInfo);
    }

    public <T> Future<?> getArrivedBusByLines(final Context context, final AppCallback<T> callback,
                                              final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                // Expects an Integer and two Strings.
                Object result = WebService.getArrivedBusByLines((Integer) param[0],
                        (String) param[1], (String) param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusInfo);
    }

    /**
     * Same lookup as getAllBusByStopNew, but takes four ints and no trailing String.
     */
    public <T> Future<?> getAllBusByStop(final Context context, final AppCallback<T> callback,
                                              final int[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                // Needs at least four elements; missing ones throw ArrayIndexOutOfBoundsException
                // on the pool thread.
                Object result = WebService.getAllBusByStop( param[0],param[1],param[2],param[3]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusInfo);
    }

    public <T> Future<?> getAllBusByStopNew(final Context context, final AppCallback<T> callback,
                                              final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusInfo = new Runnable() {
            public void run() {
                // Expects four Integers and then a String. A null Integer is passed on as null,
                // not unboxed here.
                Object result = WebService.getAllBusByStopNew(
                        (Integer) param[0],(Integer) param[1],(Integer) param[2],(Integer) param[3],(String) param[4]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusInfo);
    }

}
