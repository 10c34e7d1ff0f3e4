/*
 * Finds bus stops, lines and arriving buses near a point by calling WebService on the shared pool.
 * Each result goes back to the callback through an AppHandler. Both getAround overloads read the
 * preferred city number from AppUtil when the task runs, not when it is submitted. Only
 * getMainBaseLineByBusStop lets the caller choose whether a loading dialog is shown.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.AppUtil;

import com.baidu.location.BDLocation;

import java.util.concurrent.Future;

/**
 * 定位查询附近站点
 **/
public class AroundHandler extends BaseHandler {

    public <T> Future<?> getAround(final Context context, final AppCallback<T> callback,
                                   final BDLocation location) {
        // The location object is read later on the pool thread, so the caller should not change it
        // after this call.
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getData = new Runnable() {
            public void run() {
                // A fixed 500 is passed as the radius argument. The coordinate overload below uses
                // the same value, so change both together.
                Object result = WebService.getAroundBusStopByRadius(AppUtil.getPreCityNo(),
                        location.getLatitude(), location.getLongitude(), 500);
                sendData(handler, result);
            }
        };
        return service.submit(getData);
    }

    /**
     * lat and lon are effectively final, which lets the anonymous Runnable capture them. This
     * overload does the same work as the BDLocation one.
     */
    public <T> Future<?> getAround(final Context context, final AppCallback<T> callback, double lat, double lon) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getData = new Runnable() {
            public void run() {
                Object result = WebService.getAroundBusStopByRadius(AppUtil.getPreCityNo(), lat, lon, 500);
                sendData(handler, result);
            }
        };
        return service.submit(getData);
    }

    public <T> Future<?> getMainAroundBusStop(final Context context, final AppCallback<T> callback,
                                              final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getData = new Runnable() {
            public void run() {
                // Expects an Integer and two Strings, in that order.
                Object result = WebService.getMainAroundBusStop((Integer) param[0],
                        (String) param[1], (String) param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(getData);
    }

    public <T> Future<?> getMainBaseLineByBusStop(final Context context, final AppCallback<T> callback,
                                                  final Object[] param, boolean isShow) {
        // isShow is passed straight to AppHandler; true opens a loading dialog, which needs an
        // Activity context.
        final AppHandler<T> handler = new AppHandler<T>(context, callback, isShow);
        Runnable getData = new Runnable() {
            public void run() {
                // Expects five elements: an Integer, three Strings and an Integer.
                Object result = WebService.getMainBaseLineByBusStop((Integer) param[0],
                        (String) param[1], (String) param[2], (String) param[3], (Integer) param[4]);
                sendData(handler, result);
            }
        };
        return service.submit(getData);
    }

    public <T> Future<?> getArrivedBusInfo(final Context context, final AppCallback<T> callback,
                                           final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getData = new Runnable() {
            public void run() {
                // Expects an Integer and then a String.
                Object result = WebService.getArrivedBusInfo((Integer) param[0], (String) param[1]);
                sendData(handler, result);
            }
        };
        return service.submit(getData);
    }
}
