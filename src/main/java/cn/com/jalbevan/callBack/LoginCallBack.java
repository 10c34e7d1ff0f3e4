/*
 * Handles the login reply. On a parsed result it stores netOrderNo under "OrderNo". When
 * "IS_LOGIN" is not true, it also replaces the saved login record with the returned userNo and
 * binds that number in UmsAgent. It then broadcasts "ACTION_LOGIN". When parsing yields null, the
 * same action is broadcast with a username error message under "result".
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;

import cn.com.jalbevan.R;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.LoginDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.LoginEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;

import com.wbtech.ums.UmsAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginCallBack implements AppCallback<Object> {

	Context context;

	public LoginCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void call(Object result) {
		// A null or empty result sends no broadcast, so "ACTION_LOGIN" listeners hear nothing.
		if (result != null && !result.toString().equals("")) {
			JSONArray jsonArray = (JSONArray) DataParse.parse(result, false);

			if (jsonArray != null) {
				try {
					LogUtils.e("LoginCallBack", "=========" + jsonArray.toString());
					// A missing netOrderNo or userNo throws into the catch, and no broadcast
					// follows.
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					boolean isLogin = PreferencesUtils.getBoolean(AppUtil.CONTEXT, "IS_LOGIN");
					int orderNo = jsonObject.getInt("netOrderNo");
					PreferencesUtils.removeKey(context, "OrderNo");
					PreferencesUtils.putInt(AppUtil.CONTEXT, "OrderNo", orderNo);
					if (!isLogin) {
						LoginDao loginDao = new LoginDao();
						loginDao.clean();
						LoginEntity loginEntity = new LoginEntity();
						UmsAgent.bindUserid(context, String.valueOf(jsonObject.getInt("userNo")));
						loginEntity.setUserNo(jsonObject.getInt("userNo"));
						loginDao.saveLogin(loginEntity);
					}
					Intent intent = new Intent();
					intent.setAction("ACTION_LOGIN");
					context.sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Intent intent = new Intent();
				intent.setAction("ACTION_LOGIN");
				intent.putExtra("result", context.getResources().getString(R.string.username_error));
				context.sendBroadcast(intent);
			}
		}
	}
}
