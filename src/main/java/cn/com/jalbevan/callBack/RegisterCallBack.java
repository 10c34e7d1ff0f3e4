/*
 * Records the user number returned by registration and reports the outcome on the ACTION_REGISTER
 * broadcast. A "result" extra carries a message when the user already exists or the response has
 * no array, while a broadcast without that extra follows a fresh save. Only one registration is
 * kept: the stored one is cleared before the new number is saved.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;

import cn.com.jalbevan.R;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.RegisterDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.RegisterEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class RegisterCallBack implements AppCallback<Object> {
	Context context;

	public RegisterCallBack(Context contxt) {
		this.context = contxt;
	}

	@Override
	public void call(Object data) {
		// Null or empty data returns silently, so no broadcast is sent at all.
		if (null == data || data.toString().equals("")) {
			return;
		}

		JSONArray array = (JSONArray) DataParse.parse(data, false);

		if (array != null) {
			try {
				JSONObject json = array.getJSONObject(0);
				int userNo = json.getInt("userNo");

				RegisterDao registerDao = new RegisterDao();
				RegisterEntity register = registerDao.getCurrentRegisterUserno();
				// When the number matches the stored one, the already_have message is reported and
				// the method returns without touching storage.
				if (register != null && register.getUserNo().intValue() == userNo) {
					Intent intent1 = new Intent();
					intent1.setAction("ACTION_REGISTER");
					intent1.putExtra("result", context.getResources().getString(R.string.already_have));
					context.sendBroadcast(intent1);
					return;
				} else {
					registerDao.clean();
				}

				RegisterEntity register1 = new RegisterEntity();
				register1.setUserNo(userNo);
				registerDao.saveRegister(register1);

			} catch (Exception e) {
				// A missing userNo or a DAO call that throws returns here without any broadcast,
				// so listeners receive nothing.
				e.printStackTrace();
				return;
			}
			Intent intent = new Intent();
			intent.setAction("ACTION_REGISTER");
			context.sendBroadcast(intent);
		} else {
			Intent intent1 = new Intent();
			intent1.setAction("ACTION_REGISTER");
			intent1.putExtra("result", context.getResources().getString(R.string.regist_fail));
			context.sendBroadcast(intent1);
		}
	}
}
