/*
 * Reports the result of exchanging goods with a code. call reads the response state with
 * DataParse.satePaese. The N0001 state broadcasts ACTION_USER_EXCHANGE with the exchangeNo from
 * the first array element and shows a toast built from two string resources. Each listed V-code
 * shows its own toast. Any other state, including a null one that String.valueOf turns into
 * "null", does nothing.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;

import cn.com.jalbevan.R;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserExchangeGoodsCallback implements AppCallback<Object> {
	private Context context;

	public UserExchangeGoodsCallback(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void call(Object data) {
		if (data != null) {
			String state = String.valueOf(DataParse.satePaese(data, false));
			if (state.equals("N0001")) {
				// The array is read only in this branch; if it is null or lacks exchangeNo,
				// neither a broadcast nor a toast follows.
				JSONArray json = (JSONArray) DataParse.parse(data);
				if (json != null) {
					try {
						JSONObject jsonObject = json.getJSONObject(0);
						int exchangeNo = jsonObject.getInt("exchangeNo");
						Intent intent2 = new Intent();
						intent2.setAction("ACTION_USER_EXCHANGE");
						intent2.putExtra("exchangeNo", exchangeNo);
						context.sendBroadcast(intent2);
						ToastUtils.show(context, context.getResources().getString(R.string.suggest_success) + "!"
								+ context.getResources().getString(R.string.right_away_exchange));
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			} else if (state.equals("V0036")) {
				// Each V-code maps to one string resource. A state code not listed here matches no
				// branch and produces no message.
				ToastUtils.show(context, R.string.exchange_code_noexit);
			} else if (state.equals("V0037")) {
				ToastUtils.show(context, R.string.already_exchange);
			} else if (state.equals("V0038")) {
				ToastUtils.show(context, R.string.exchange_code_time_out);
			} else if (state.equals("V0039")) {
				ToastUtils.show(context, R.string.exchange_goods_noexit);
			} else if (state.equals("V0040")) {
				ToastUtils.show(context, R.string.code_notenough);
			} else if (state.equals("V0041")) {
				ToastUtils.show(context, R.string.already_exchange_success);
			} else if (state.equals("V0042")) {
				ToastUtils.show(context, R.string.exchange_code_error);
			} else if (state.equals("V0045")) {
				ToastUtils.show(context, R.string.exchange_goods_timeout);
			} else if (state.equals("V0046")) {
				ToastUtils.show(context, R.string.exchange_goods_numout);
			} else if (state.equals("V0047")) {
				ToastUtils.show(context, R.string.exchange_goods_notenought);
			}
		}
	}
}
