/*
 * Asks WebService for the current version on the shared pool and returns the answer to a callback,
 * with no loading dialog.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 检查版本更新
 **/
public class GetCurVersionHandler extends BaseHandler {

    /**
     * 检查版本更新
     **/
    public <T> Future<?> getCurVersion(final Context context, final AppCallback<T> callback,final Object[] param) {
        final AppHandler<T> appHandler = new AppHandler<T>(context, callback,false);
        Runnable loginRote = new Runnable() {
            public void run() {
                // Expects an Integer and then a String.
                Object result = WebService.getCurVersion((Integer)param[0], (String)param[1]);
                sendData(appHandler, result);
            }
        };

        return service.submit(loginRote);
    }

}
