/*
 * Stores the server's version information. From the first element of the parsed reply it copies
 * curVersion, IsUpdate and IsMustUpdate into preferences under the AppUtil keys, then logs the
 * stored values back.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.util.Log;

import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

import org.json.JSONArray;

public class GetCurVersionCallBack implements AppCallback<Object> {

	private Context context;

	public GetCurVersionCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void call(Object result) {
		if (result != null) {
			try {
				JSONArray jsonArray = (JSONArray) DataParse.parse(result);
				if (jsonArray != null) {
					// All three fields are read before any is saved, so a missing field leaves
					// every stored value unchanged. An empty array also throws at getJSONObject(0)
					// and is caught.
					String curVersion = jsonArray.getJSONObject(0).getString("curVersion");
					int IsUpdate = jsonArray.getJSONObject(0).getInt("IsUpdate");
					int IsMustUpdate = jsonArray.getJSONObject(0).getInt("IsMustUpdate");
					PreferencesUtils.putString(AppUtil.CONTEXT, AppUtil.CURVERSION, curVersion);
					PreferencesUtils.putInt(AppUtil.CONTEXT, AppUtil.ISUPDATE, IsUpdate);
					PreferencesUtils.putInt(AppUtil.CONTEXT, AppUtil.ISMUSTUPDATE, IsMustUpdate);
					Log.e("ISMUSTUPDATE", String.valueOf(PreferencesUtils.getInt(context, AppUtil.ISMUSTUPDATE)));
					Log.e("ISUPDATE", String.valueOf(PreferencesUtils.getInt(context, AppUtil.ISUPDATE)));
					Log.e("CURVERSION", String.valueOf(PreferencesUtils.getString(context, AppUtil.CURVERSION)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
