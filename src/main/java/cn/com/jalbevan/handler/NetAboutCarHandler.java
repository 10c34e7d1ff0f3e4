/*
 * Sends a QR code exchange request on the shared pool while a loading dialog is shown, then
 * returns the result to a callback.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

public class NetAboutCarHandler extends BaseHandler {

    public <T> Future<?> userExchangeQRcode(final Context context, final AppCallback<T> callback, final Object[] param) {
        final AppHandler<T> appHandler = new AppHandler<T>(context, callback, true);
        Runnable loginRote = new Runnable() {
            public void run() {
                // Expects two Integers and then a String.
                Object result = WebService.userExchangeQRcode((Integer)param[0], (Integer)param[1], (String)param[2]);
                sendData(appHandler, result);
            }
        };
        return service.submit(loginRote);
    }
}
