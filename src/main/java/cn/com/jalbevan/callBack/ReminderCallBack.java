/*
 * Applies reminder status changes from the server to local storage, keyed by each item's uuid.
 * Items with flag 3 are deleted, and any other flag is written onto the stored reminder as its new
 * value; for example, flag 2 updates that uuid's row to 2.
 */
package cn.com.jalbevan.callBack;

import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.handler.AppCallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 登车到站状态callBack
 */
public class ReminderCallBack implements AppCallback<Object> {
	ReminderDao dao = new ReminderDao();

	@Override
	public void call(Object data) {
		if (!String.valueOf(data).equals("")) {
			JSONArray array = (JSONArray) DataParse.parse(data, false);
			if (array != null) {
				try {
					if (array.length() != 0) {
						for (int i = 0; i < array.length(); i++) {
							// 删除的话，直接将该条数据删除。非删除，更新的话，更新该条数据
							if (array.getJSONObject(i).getInt("flag") == 3) {
								if (dao != null) {
									dao.deleteReminderByUuid(array.getJSONObject(i).getString("uuid"));
								}
							} else if (dao != null) {
								dao.updateReminderByUuid(array.getJSONObject(i).getString("uuid"), array
										.getJSONObject(i).getInt("flag"));
							}
						}
					}
				} catch (JSONException e) {
					// A bad item stops the loop: items before it stay applied, and later ones are
					// skipped.
					e.printStackTrace();
				}
			}
		}
	}
}
