/*
 * Sends the first three Strings in param to WebService.setAdvice on a worker thread and passes the
 * result to sendData with an AppHandler wrapping the callback.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

public class UnicomHandler extends BaseHandler {

	public <T> Future<?> setUnicom(final Context context,
			AppCallback<T> callback, final String[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// Exactly param[0..2] are passed, in order. A shorter array throws
				// ArrayIndexOutOfBoundsException on the worker thread.
				T result = (T) WebService.setAdvice(param[0], param[1],
						param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
