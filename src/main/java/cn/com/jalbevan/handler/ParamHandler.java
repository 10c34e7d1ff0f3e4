/*
 * Fetches system parameters for the Integer in param[0] on a worker thread of the inherited
 * service, then passes the result and an AppHandler wrapping the callback to sendData.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

public class ParamHandler extends BaseHandler {

	/**
	 * 获取系统参数
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 */
	public <T> Future<?> getSysParam(final Context context,
			AppCallback<T> callback, final Integer[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The cast to T is unchecked and erased, so a type mismatch shows up only where
				// the value is later used as T.
				T result = (T) WebService.getSysParam(param[0]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
