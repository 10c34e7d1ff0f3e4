/*
 * Submits a user registration to WebService on a worker thread of the inherited service and hands
 * the result, with an AppHandler around the callback, to sendData.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.LogUtils;

import java.util.concurrent.Future;

public class RegisterHandler extends BaseHandler {

	/**
	 * 用户注册 <br>
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 */
	public <T> Future<?> userRegister(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				LogUtils.d("网络上获取注册信息");
				// param needs at least 11 elements: Strings at 0–4 and 6–9, Integers at 5 and 10.
				// A shorter array or a wrong type throws on the worker thread.
				T result = (T) WebService.userRegister((String) param[0],
						(String) param[1], (String) param[2],
						(String) param[3], (String) param[4],
						(Integer) param[5], (String) param[6],
						(String) param[7], (String) param[8],
						(String) param[9], (Integer) param[10]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
