/*
 * Turns the user exchange reply into broadcasts. Gson maps the first element to a
 * FirstGetExchangeEntity, which is sent with action "ACTION_GETUSEREXCHANGE". When its
 * "exchangeGoods" array is non-empty, the array becomes a list of ExchangeGoodsEntity sent with
 * action "ACTION_EXCHANGE_GOODS". Each Serializable extra uses its action name as the bundle key.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.ExchangeGoodsEntity;
import cn.com.jalbevan.model.FirstGetExchangeEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class GetUserExchangeCallback implements AppCallback<Object> {

	private Context context;
	
	public GetUserExchangeCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public void call(Object result) {
		
		if (result != null) {
			Log.e("GetUserExchangeCallback", result.toString());
			JSONArray jsonArray = (JSONArray) DataParse.parse(result);
			if (jsonArray != null) {
				try {
					Gson gson = new Gson();
					FirstGetExchangeEntity ExChange = gson.fromJson(jsonArray.getJSONObject(0).toString(),
							FirstGetExchangeEntity.class);
					Intent intent = new Intent();
					intent.setAction("ACTION_GETUSEREXCHANGE");
					Bundle bundle = new Bundle();
					bundle.putSerializable("ACTION_GETUSEREXCHANGE", ExChange);
					intent.putExtras(bundle);
					context.sendBroadcast(intent);

					/**
					 * 兑换商品
					 */
					JSONArray Exchangegoods = jsonArray.getJSONObject(0).getJSONArray("exchangeGoods");
					if (Exchangegoods.length() > 0) {
						List<ExchangeGoodsEntity> exchangeGoodsEntities = gson.fromJson(Exchangegoods.toString(),
								new TypeToken<List<ExchangeGoodsEntity>>() {
								}.getType());

						Intent goodsIntent = new Intent();
						goodsIntent.setAction("ACTION_EXCHANGE_GOODS");
						Bundle bundle2 = new Bundle();
						// Gson builds an ArrayList for a List type, and that is what lets this
						// cast to Serializable succeed.
						bundle2.putSerializable("ACTION_EXCHANGE_GOODS", (Serializable) exchangeGoodsEntities);
						goodsIntent.putExtras(bundle2);
						context.sendBroadcast(goodsIntent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
