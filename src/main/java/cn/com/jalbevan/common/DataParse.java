/*
 * Unwraps server responses: an Integer input is taken as a string-resource message id, and
 * anything else is parsed as JSON carrying a "state" field. parse returns the "result" payload
 * only when the state equals the data_ok string, while satePaese returns the state text itself.
 * Every other path ends at AppUtil.NULL, so callers compare against that value rather than null.
 */
package cn.com.jalbevan.common;

import android.content.Intent;
import android.util.Log;

import cn.com.jalbevan.R;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.ToastUtils;

import org.json.JSONObject;

public class DataParse {
    public static final String TAG = "DataParse";

    /**
     * The alert flag only switches the timeout toast and the error logging on or off; the returned
     * value is the same either way.
     */
    public static Object parse(Object data, boolean alert) {
        if (data instanceof Integer) {
            int msgId = (Integer) data;
            if (alert && msgId == R.string.error_timeout) {
                ToastUtils.show(AppUtil.CONTEXT, AppUtil.RESOURCE.getString(msgId));
            }
        } else {
            try {
                JSONObject jObject = new JSONObject(data.toString());
                String state = jObject.getString("state");
                if (jObject.has("minRadius")) {
                    // 最小半径
                    AppUtil.MINRADIUS = jObject.getInt("minRadius");
                }
                Log.i("state --- (DataParse)", state);
                if (state.equals(AppUtil.RESOURCE.getString(R.string.data_ok))) {
                    Object rs = jObject.get("result");
                    String temp = rs.toString();
                    // Only results whose text starts with "[" or "{" go through GZipUtil.unZip;
                    // scalar results are returned unchanged.
                    if (temp.startsWith("[") || temp.startsWith("{")) {
                        rs = GZipUtil.unZip(rs);
                    }
                    return rs;
                } else if (state.equals(AppUtil.RESOURCE.getString(R.string.data_null))) {
                    Intent intent = new Intent();
                    intent.setAction("N0002");
                    AppUtil.CONTEXT.sendBroadcast(intent);
                } else if (state.equals(AppUtil.RESOURCE.getString(R.string.data_error))) {
                    LogUtils.v(TAG, "-------------------服务器端错误--------------");
                }

            } catch (Exception e) {
                // Invalid JSON or a missing "state" key ends up here; the exception is swallowed,
                // and with alert off nothing is logged.
                if (alert) {
                    Log.e("00000000", "数据解析错误：" + e);
                    LogUtils.v(TAG, "-------------------数据解析错误--------------");
                }
            }
        }
        return AppUtil.NULL;
    }

    public static Object parse(Object data) {
        return parse(data, true);
    }

    /**
     * Returns the state string as is, without comparing it or reading "result".
     */
    public static Object satePaese(Object data, boolean alert) {
        if (data instanceof Integer) {
            int msgId = (Integer) data;
            if (alert && msgId == R.string.error_timeout) {
                ToastUtils.show(AppUtil.CONTEXT, AppUtil.RESOURCE.getString(msgId));
            }
        } else {
            try {
                JSONObject jObject = new JSONObject(data.toString());
                String state = jObject.getString("state");
                return state;

            } catch (Exception e) {
                if (alert) {
                    Log.e("00000000", "数据解析错误：" + e);
                    LogUtils.v(TAG, "-------------------数据解析错误--------------");
                }
            }
        }
        return AppUtil.NULL;
    }

}
