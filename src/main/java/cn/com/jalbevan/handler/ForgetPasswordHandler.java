/*
 * Sends a forgotten-password request on the shared pool and posts the response to the callback
 * with no dialog.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 忘记密码
 **/
public class ForgetPasswordHandler extends BaseHandler {

    public <T> Future<?> userForgetPwd(final Context context, final AppCallback<T> callback, final Object[] param) {
        final AppHandler<T> appHandler = new AppHandler<T>(context, callback, false);
        Runnable loginRote = new Runnable() {
            public void run() {
                // Expects three Strings, in order. A non-String element throws inside the task and
                // no message is posted.
                Object result = WebService.userForgetPwd((String) param[0], (String) param[1], (String) param[2]);
                sendData(appHandler, result);
            }
        };
        return service.submit(loginRote);
    }

}
