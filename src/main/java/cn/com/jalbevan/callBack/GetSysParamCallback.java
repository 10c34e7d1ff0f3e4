/*
 * Saves the start-page and home-page counts from the first element of the system parameter reply
 * into "SP_START_PAGE_TIMES" and "SP_HOME_PAGE_TIMES".
 */
package cn.com.jalbevan.callBack;

import android.content.Context;

import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

import org.json.JSONArray;

public class GetSysParamCallback implements AppCallback<Object> {

	private Context context;
	
	public GetSysParamCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public void call(Object result) {
		if (result != null) {
			JSONArray jsonArray1 = (JSONArray) DataParse.parse(result);
			if (jsonArray1 != null) {
				try {
					// Both values are read before either is written, so a missing field leaves
					// both stored counts unchanged.
					int startTimes = jsonArray1.getJSONObject(0).getInt("startPageTimes");
					int homePageTimes = jsonArray1.getJSONObject(0).getInt("homePageTimes");
					PreferencesUtils.putInt(AppUtil.CONTEXT, "SP_START_PAGE_TIMES", startTimes);
					PreferencesUtils.putInt(AppUtil.CONTEXT, "SP_HOME_PAGE_TIMES", homePageTimes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
