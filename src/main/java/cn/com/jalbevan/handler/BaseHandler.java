/*
 * Base for request classes: it supplies the executor that runs each request and the step that
 * posts a result to an AppHandler.
 */
package cn.com.jalbevan.handler;

import android.os.Handler;
import android.os.Message;

import cn.com.jalbevan.utils.ThreadPoolUtil;

import java.util.concurrent.ExecutorService;

/**
 * <p>
 * 所有handler的基类
 * </P>
 */
public class BaseHandler {

    /**
     * Filled from ThreadPoolUtil in the constructor. Subclasses submit every request to it.
     */
    public ExecutorService service;

    public BaseHandler() {
        service = ThreadPoolUtil.getThreadPool();
    }

    /**
     * The data can be null; AppHandler then closes its dialog but does not call the callback.
     */
    public void sendData(Handler handler, Object data) {
        Message msg = handler.obtainMessage();
        msg.obj = data;
        handler.sendMessage(msg);
    }
}
