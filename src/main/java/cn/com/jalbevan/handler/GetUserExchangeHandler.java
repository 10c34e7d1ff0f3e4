/*
 * Fetches a user's exchange records on the shared pool and posts them to a callback with no
 * dialog.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 获取用户兑换信息
 **/
public class GetUserExchangeHandler extends BaseHandler {

    public <T> Future<?> getUserExchange(final Context context, final AppCallback<T> callback, final Object[] param) {
        final AppHandler<T> appHandler = new AppHandler<T>(context, callback, false);
        Runnable locusRote = new Runnable() {
            public void run() {
                // Expects two Integers, in order.
                Object result = WebService.getUserExchange((Integer)param[0],(Integer)param[1]);
                sendData(appHandler, result);
            }
        };
        return service.submit(locusRote);
    }

}
