/*
 * Handles the server reply to a submitted advice form. It reads "state" from the result's JSON
 * text, clears both input fields and thanks the user on "N0001", and shows a retry message
 * otherwise.
 */
package cn.com.jalbevan.callBack;

import android.util.Log;
import android.widget.EditText;

import cn.com.jalbevan.R;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.utils.ToastUtils;

import org.json.JSONObject;

/** 点击提交按钮，返回处理结果*/
public class AdviceCallBack  implements AppCallback<Object> {

	EditText et;
	EditText contact;
	
	public AdviceCallBack(EditText et,EditText mContact) {
		this.et = et;
		this.contact = mContact;
	}
	
	@Override
	public void call(Object result) {
		try {
			String state = new JSONObject(result.toString()).getString("state");
			Log.e("state", state);
				if (state.equals("N0001")) {
					et.setText("");
					contact.setText("");
					ToastUtils.show(BusApplication.getInstance(), R.string.thanks_for_advice);
				} else {
					ToastUtils.show(BusApplication.getInstance(), R.string.error_try_again);
				}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(BusApplication.getInstance(), R.string.error_try_again);
		}	
	}
}
