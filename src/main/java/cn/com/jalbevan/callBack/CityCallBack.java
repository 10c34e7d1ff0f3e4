/*
 * Replaces the stored city list with the cities in a server reply, then sets the current city from
 * the saved preference. Each JSON element is copied field by field into a CityEntity with opt
 * getters, so a missing key becomes 0 or an empty string rather than an error. Every entity is
 * built before CityDao.clean runs, so an element that is not an object throws before the old table
 * is wiped.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityCallBack  implements AppCallback<Object>{
	
	Context context ;
	
	public CityCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void call(Object result) {
		Log.e("CityCallBackresult", String.valueOf(result));
		if (result != null && !result.toString().equals("")) {
			JSONArray jsonArray = (JSONArray) DataParse.parse(result);
			if (jsonArray != null) {
				try {
					List<CityEntity> cityEntities = new ArrayList<>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						CityEntity cityEntity = new CityEntity();
						cityEntity.setNo(jsonObject.optInt("no"));
						cityEntity.setCityName(jsonObject.optString("cityName"));
						cityEntity.setProvinceName(jsonObject.optString("provinceName"));
						cityEntity.setMobile(jsonObject.optInt("mobile"));
						cityEntity.setSyncTime(jsonObject.optString("syncTime"));
						cityEntity.setProvider(jsonObject.optString("provider"));
						cityEntity.setIsTest(jsonObject.optInt("isTest"));
						cityEntity.setCityIn(jsonObject.optString("cityIn"));
						cityEntity.setPlanTime(jsonObject.optInt("planTime"));
						cityEntity.setSyncBus(jsonObject.optInt("syncBus"));
						cityEntity.setSyncSubway(jsonObject.optInt("syncSubway"));
						cityEntity.setSyncGisline(jsonObject.optInt("syncGisline"));
						cityEntity.setSubwayImage(jsonObject.optString("subwayImage"));
						cityEntities.add(cityEntity);
					}
					
					// If saveCity throws partway, the catch stops the loop and the table keeps
					// only the cities saved so far.
					CityDao cityDao = new CityDao();
					cityDao.clean();
					for (int i = 0; i < cityEntities.size(); i++) {
						CityEntity cityEntity = cityEntities.get(i);
						cityDao.saveCity(cityEntity);
						LogUtils.e("CityCallBackJDBC", cityEntity.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// This runs whatever happened above, so "CHANGE_CITY" listeners are notified even when the
		// result was null, empty, unparsed or failed and no city was saved.
		CityCommon.setCurrentCity(AppUtil.getPreCityNo());
		Intent intent = new Intent();
		intent.setAction("CHANGE_CITY");
		context.sendBroadcast(intent);
	}

}
