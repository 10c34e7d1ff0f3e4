/*
 * Fetches transit plans and bus arrival info from WebService. Each request runs on a worker thread
 * of the inherited service, and its result goes to sendData. The two methods differ in the
 * AppHandler constructor used to wrap the callback and in the param layout each one expects.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.LogUtils;

import java.util.concurrent.Future;

public class SearchBuslineHandler extends BaseHandler {

	/**
	 * 获取公交换乘信息
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 */
	public <T> Future<?> getTransitPolicyNew(final Context context,
			AppCallback<T> callback, final Object[] param) {
		// Built with the four-argument constructor (true, false), unlike the three-argument form
		// in getArrivedBusInfo.
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				true, false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				LogUtils.d("网络上获取公交换乘信息");
				// Layout: Integer at 0, Strings at 1 and 2, Integer at 3. A shorter array or a
				// wrong type throws on the worker thread.
				T result = (T) WebService.getTransitPolicyNew((Integer) param[0],
						(String) param[1], (String) param[2],
						(Integer) param[3]);

				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 到站信息
	 * 
	 * @param callback
	 * @param param
	 *            busId: busLineName:
	 * @return
	 */
	public <T> Future<?> getArrivedBusInfo(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Layout: Integer at 0, String at 1.
				T result = (T) WebService.getArrivedBusInfo((Integer) param[0],
						(String) param[1]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
