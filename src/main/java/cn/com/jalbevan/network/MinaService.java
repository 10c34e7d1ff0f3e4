/*
 * Registers, changes and removes reminders on the server over a short MINA text-line connection,
 * then copies each accepted change into the local ReminderDao. Each public method builds one JSON
 * request line through send, which opens a new connector, writes the line, waits for one reply
 * line and tears everything down. A null from send leaves the local table untouched, so it changes
 * only after the server has accepted the request.
 */
package cn.com.jalbevan.network;

import android.content.Context;

import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

/**
 * 上车提醒和到站提醒的服务器登记（MINA 长连接，一行一个 JSON）。Every call blocks, so callers run
 * it off the main thread. On success the local ReminderDao is kept in step.
 */
public class MinaService {

    private static final String TAG = "MinaService";
    /**
     * Milliseconds, used for connecting, writing, reading and closing in turn, so one call can
     * block for up to about 40 s.
     */
    private static final long TIMEOUT = 10000;

    public boolean addReminder(ReminderEntity reminder) {
        JSONObject reply = send("add", reminder);
        if (reply == null) {
            return false;
        }
        // 服务器分配的 uuid
        reminder.setUuid(reply.optString("uuid"));
        // The save comes after the uuid is set, so the stored row holds the server's id that later
        // update and delete requests send back.
        new ReminderDao().saveReminder(reminder);
        return true;
    }

    public boolean updateReminder(ReminderEntity reminder) {
        if (send("update", reminder) == null) {
            return false;
        }
        new ReminderDao().updateReminder(reminder);
        return true;
    }

    public boolean deleteReminder(ReminderEntity reminder) {
        if (send("delete", reminder) == null) {
            return false;
        }
        new ReminderDao().deleteReminder(reminder);
        return true;
    }

    /**
     * Connects, writes one request line, waits for the reply line and closes. Returns the reply
     * when its state is N0001, otherwise null.
     */
    private JSONObject send(String action, ReminderEntity reminder) {
        // A new connector for each call, disposed in finally, so no connection or I/O thread
        // outlives the request.
        NioSocketConnector connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(TIMEOUT);
        // Frames each message as one UTF-8 line; JSONObject.toString escapes line breaks inside
        // strings, so a request never splits across lines.
        connector.getFilterChain().addLast("codec",
                new ProtocolCodecFilter(new TextLineCodecFactory(Charset.forName("UTF-8"))));
        // An empty handler: the reply is taken through session.read() below, not through
        // callbacks.
        connector.setHandler(new IoHandlerAdapter());
        IoSession session = null;
        try {
            JSONObject request = new JSONObject();
            request.put("action", action);
            request.put("deviceId", AppUtil.CONTEXT.getSharedPreferences("ReminderPushService",
                    Context.MODE_PRIVATE).getString("deviceID", ""));
            request.put("reminder", toJson(reminder));

            ConnectFuture connect = connector.connect(new InetSocketAddress(AppUtil.HOST, AppUtil.MINA_PORT));
            // Both checks are needed: the future can finish in time yet with a failure, and then
            // isConnected is false.
            if (!connect.awaitUninterruptibly(TIMEOUT) || !connect.isConnected()) {
                return null;
            }
            session = connect.getSession();
            // Must be enabled before session.read(); otherwise MINA refuses the read, and the
            // catch turns that into null.
            session.getConfig().setUseReadOperation(true);
            session.write(request.toString()).awaitUninterruptibly(TIMEOUT);
            ReadFuture read = session.read();
            if (!read.awaitUninterruptibly(TIMEOUT, TimeUnit.MILLISECONDS) || !read.isRead()) {
                return null;
            }
            JSONObject reply = new JSONObject(read.getMessage().toString());
            LogUtils.e(TAG, action + " -> " + reply);
            // Any other state, or none at all, counts as a failure, so callers see only true or
            // false.
            return "N0001".equals(reply.optString("state")) ? reply : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (session != null) {
                // Closing and disposing run on every path, including the early returns and
                // exceptions above.
                session.closeNow().awaitUninterruptibly(TIMEOUT);
            }
            connector.dispose();
        }
    }

    /**
     * Builds the object sent under the reminder key; a null field drops out, because
     * JSONObject.put removes the key when given null.
     */
    private JSONObject toJson(ReminderEntity reminder) throws Exception {
        JSONObject json = new JSONObject();
        json.put("uuid", reminder.getUuid());
        json.put("cityNo", reminder.getCityNo());
        json.put("lineNo", reminder.getLineNo());
        json.put("lineName", reminder.getLineName());
        json.put("upDown", reminder.getUpDown());
        json.put("stopName", reminder.getStopName());
        json.put("stopSerial", reminder.getStopSerial());
        json.put("stopNum", reminder.getStopNum());
        json.put("flag", reminder.getFlag());
        json.put("messageType", reminder.getMessageType());
        json.put("week", reminder.getWeek());
        json.put("alarmTime", reminder.getAlarmTime());
        json.put("endStop", reminder.getEndStop());
        return json;
    }
}
