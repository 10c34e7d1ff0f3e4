/*
 * Handles the reply to a reminder removal by parsing the raw data as a JSON object and logging
 * when its "state" is "N0001". Nothing is stored or broadcast.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;

import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除提醒
 */
public class RemoveReminderCallBack implements AppCallback<Object> {
	Context context;

	public RemoveReminderCallBack(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void call(Object data) { 
		if (!String.valueOf(data).equals("")) {
			try {
				JSONObject json = new JSONObject(data.toString());
				if (json.get("state").equals("N0001")) {
					LogUtils.d("成功");
				}
			} catch (JSONException e) {
				// A non-JSON reply, or one without a "state" key, throws JSONException, which is
				// only logged.
				e.printStackTrace();
			}
		}
	}
}
