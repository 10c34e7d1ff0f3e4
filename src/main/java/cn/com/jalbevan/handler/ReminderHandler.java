/*
 * Reads and clears reminder state through WebService. Each call runs on a worker thread of the
 * inherited service. Its result goes to sendData with an AppHandler wrapping the callback. Both
 * methods return the Future from service.submit.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

public class ReminderHandler extends BaseHandler {

	/**
	 * 获取铃铛状态 <br>
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 *            0:车牌号 1:登录ID
	 */
	public <T> Future<?> getReminderState(final Context context,
			AppCallback<T> callback, final String[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Only param[0] is read, so a one-element array is enough. Any further elements
				// are ignored.
				T result = (T) WebService.getReminderState(param[0]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 关闭提醒 <br>
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 *            0:车牌号 1:登录ID
	 */
	public <T> Future<?> removeReminder(final Context context,
			AppCallback<T> callback, final String[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// As in getReminderState, only param[0] is passed on.
				T result = (T) WebService.removeReminder(param[0]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
}
