/*
 * Sends user feedback, advice and picture records to WebService on the shared pool and hands each
 * response to a callback through an AppHandler. setAdvice and uploadPicInfo use the two-argument
 * AppHandler constructor, so they show a loading dialog until the response arrives.
 * saveFeedBackInfo shows no dialog.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 立即查询网络
 **/
public class AdviceHandler extends BaseHandler {

    public <T> Future<?> setAdvice(final Context context, final AppCallback<T> callback,
                                   final String[] param) {
        // The two-argument constructor shows a loading dialog at once, so this must run on a
        // thread that can show UI. The dialog closes when the result message is handled.
        final AppHandler<T> handler = new AppHandler<T>(context, callback);
        Runnable task = new Runnable() {
            public void run() {
                Object result = WebService.setAdvice(param[0], param[1], param[2]);
                sendData(handler, result);
            }
        };
        return service.submit(task);
    }

    public <T> Future<?> uploadPicInfo(final Context context, final AppCallback<T> callback,
                                       final Object[] param) {
        final AppHandler<T> handler = new AppHandler<T>(context, callback);
        Runnable task = new Runnable() {
            public void run() {
                // Expects six elements: three Integers, a String, an Integer and a String. Any
                // other order or type fails inside the task, and no message is posted.
                Object result = WebService.uploadPicInfo((Integer) param[0], (Integer) param[1],
                        (Integer) param[2], (String) param[3], (Integer) param[4], (String) param[5]);
                sendData(handler, result);
            }
        };
        return service.submit(task);
    }

    public <T> Future<?> saveFeedBackInfo(final Context context, final AppCallback<T> callback,
                                          final Object[] param) {
        // Passing false here means no dialog is shown, unlike the other two methods in this class.
        final AppHandler<T> handler = new AppHandler<T>(context, callback, false);
        Runnable task = new Runnable() {
            public void run() {
                // Expects eleven elements in a fixed String/Integer pattern: three Strings, four
                // Integers, three Strings and a final Integer. Too short an array throws
                // ArrayIndexOutOfBoundsException inside the task.
                Object result = WebService.saveFeedBackInfo(
                        (String) param[0], (String) param[1], (String) param[2],
                        (Integer) param[3], (Integer) param[4], (Integer) param[5],
                        (Integer) param[6], (String) param[7], (String) param[8],
                        (String) param[9], (Integer) param[10]);
                sendData(handler, result);
            }
        };
        return service.submit(task);
    }
}
