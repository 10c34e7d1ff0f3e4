/*
 * Sends a login request on the shared pool while a loading dialog is shown, then returns the
 * response to the callback.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.LogUtils;

import java.util.concurrent.Future;

/**
 * 登录信息
 **/
public class LoginHandler extends BaseHandler {
    public <T> Future<?> getLoginInfo(final Context context, final AppCallback<T> callback,
                                      final Object[] param) {
        // true opens a dialog at once; context must be an Activity on the UI thread.
        final AppHandler<T> handler = new AppHandler<T>(context, callback, true);
        Runnable getInviteInfo = new Runnable() {
            public void run() {
                LogUtils.d("网络上获取登录信息");
                // Expects eight elements: five Strings, an Integer and two Strings. Any mismatch
                // fails inside the task, and the dialog then stays open.
                Object result = WebService.login((String) param[0], (String) param[1],
                        (String) param[2], (String) param[3], (String) param[4], (Integer) param[5],
                        (String) param[6], (String) param[7]);
                sendData(handler, result);
            }
        };
        return service.submit(getInviteInfo);
    }
}
