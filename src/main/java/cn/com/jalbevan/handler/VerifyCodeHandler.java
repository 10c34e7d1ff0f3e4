/*
 * Requests a verify code from WebService with four Strings on a worker thread of the inherited
 * service, then passes the result to sendData with an AppHandler built as (true, false).
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.LogUtils;

import java.util.concurrent.Future;

public class VerifyCodeHandler extends BaseHandler {

	/**
	 * 获取验证码， type=4 <br>
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 */
	public <T> Future<?> getVerifyCode(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				true, false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				LogUtils.d("网络上获取验证码信息");
				// The same WebService call as UserHandler.getBusTable, differing only in how the
				// AppHandler is constructed.
				T result = (T) WebService.getVerifyCode((String) param[0],
						(String) param[1], (String) param[2],
						(String) param[3]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
}
