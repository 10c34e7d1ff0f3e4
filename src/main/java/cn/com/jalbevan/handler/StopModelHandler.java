/*
 * Looks up bus stops and the lines through them with WebService calls on worker threads of the
 * inherited service. Each result goes to sendData with an AppHandler built around the callback.
 * The line lookup gets its city number from AppUtil when the task runs, not from the caller's
 * param array.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.AppUtil;

import java.util.concurrent.Future;

/**
 * 站点搜索
 */
public class StopModelHandler extends BaseHandler {

	/**
	 * 获得此站点的所有公交线路
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public <T> Future<?> getBaseLineByBusStopName(final Context context,
			AppCallback<T> callback, final Object[] param) {
		// Uses the two-argument AppHandler constructor, unlike the three-argument form in the
		// method below.
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The city is read when the task runs, so a change made before the task starts
				// takes effect. Only param[0], the stop name, comes from the caller.
				T result = (T) WebService.getBaseLineByBusStopName(
						AppUtil.getPreCityNo(), (String) param[0]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 附近有车的站点信息NEW
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 * @return
	 */
	public <T> Future<?> getAroundBusStopByRadiusNew(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Layout: Integer at 0, Strings at 1 and 2.
				T result = (T) WebService.getAroundBusStopByRadiusNew(
						(Integer) param[0],
						(String) param[1], (String) param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
}
