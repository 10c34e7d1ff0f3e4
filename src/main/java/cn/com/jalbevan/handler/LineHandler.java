/*
 * Runs line and stop queries on the shared thread pool and hands each result to a callback through
 * an AppHandler. Whether a loading dialog appears depends on the method. getLineInfoLikeName and
 * getOtherLineInfByStop always show one. getLineInfByLineNo and getBaseLineByBusStopNameNew leave
 * it to the caller. The rest never show one. Methods with Object[] cast each element in a fixed
 * order.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 线路信息查询
 **/
public class LineHandler extends BaseHandler {

    /**
     * 通过线路名称获取线路名称
     **/
    public <T> Future<?> getLineInfoLikeName(final Context context, final AppCallback<T> callback, final Object[] param) {
        // The two-argument constructor shows a dialog, so context must be an Activity.
        final AppHandler<T> handler = new AppHandler<T>(context, callback);
        Runnable getLineInfoLikeName = new Runnable() {
            public void run() {
                // Expects an Integer and then the partial line name as a String.
                Object result = WebService.getLineInfByLikeName((Integer) param[0], (String) param[1]);
                sendData(handler, result);
            }
        };
        return service.submit(getLineInfoLikeName);
    }

    public <T> Future<?> getLineInfByLineNo(final Context context, final AppCallback<T> callback, final int[] param,
                                            final boolean isShow) {
        // isShow decides the dialog; true requires an Activity context.
        final AppHandler<T> handler = new AppHandler<T>(context, callback, isShow);
        Runnable otherArrivedBusRun = new Runnable() {
            public void run() {
                // Only the first two ints are used.
                Object result = WebService.getLineInfByLineNo(param[0], param[1]);
                sendData(handler, result);
            }
        };
        return service.submit(otherArrivedBusRun);
    }

    public <T> Future<?> getOtherLineInfoByBusStopName(final Context context, final AppCallback<T> callback, final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable otherArrivedBusRun = new Runnable() {
            public void run() {
                // Expects two Integers and then a String.
                Object result = WebService.getOtherLineByBusStopName((Integer) param[0], (Integer) param[1], (String) param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(otherArrivedBusRun);
    }

    public <T> Future<?> getLineBusStop(final Context context, final AppCallback<T> callback, final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable otherArrivedBusRun = new Runnable() {
            public void run() {
                // Expects an Integer, a String and an Integer.
                Object result = WebService.getLineBusStop((Integer) param[0], (String) param[1], (Integer) param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(otherArrivedBusRun);
    }

    public <T> Future<?> getBaseLineByBusStopNameNew(final Context context, final AppCallback<T> callback,
                                                     final Object[] param, boolean isShowWaiting) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, isShowWaiting);
        Runnable getTransRun = new Runnable() {
            public void run() {
                // Expects an Integer and two Strings.
                Object result = WebService.getBaseLineByBusStopNameNew((Integer) param[0],
                        (String) param[1], (String) param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(getTransRun);
    }

    /**
     * 站点周边列表获取站点名称
     **/
    public <T> Future<?> getBusStopByPos(final Context context, final AppCallback<T> callback, final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable getBusStopPos = new Runnable() {
            public void run() {
                // Expects an Integer, two Strings and an Integer.
                Object result = WebService.getBusStopByPos((Integer) param[0], (String) param[1],
                        (String) param[2], (Integer) param[3]);
                sendData(handler, result);
            }
        };
        return service.submit(getBusStopPos);
    }

    /**
     * 获取周边线路
     **/
    public <T> Future<?> getOtherLineInfByStop(final Context context, final AppCallback<T> callback, final Integer[] param) {
        // true here always opens a dialog, so context must be an Activity.
        final AppHandler<T> handler = new AppHandler<T>(context, callback, true);
        Runnable otherArrivedBusRun = new Runnable() {
            public void run() {
                // The Integer values are passed as they are, so nulls are not unboxed here.
                Object result = WebService.getOtherLineInfByStopNew(param[0], param[1], param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(otherArrivedBusRun);
    }
}
