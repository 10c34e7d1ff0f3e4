package cn.com.jalbevan.callBack;

import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.BusStopDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtils;
import cn.com.jalbevan.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusStopCallback implements AppCallback<Object> {

	private int lineNo;
	private int upDown;
	private BusStopDao busStopDao = new BusStopDao();
	
	public BusStopCallback(int lineNo, int upDown) {
		this.lineNo = lineNo;
		this.upDown = upDown;
	}
	
	@Override
	public void call(Object result) {
		// Whatever DataParse.parse returns is cast to JSONArray, and a null result skips
		// everything.
		JSONArray jsonArray = (JSONArray) DataParse.parse(result);
		LogUtils.e("temp", String.valueOf(jsonArray));
		if (jsonArray != null) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					// The city comes from AppUtil.getPreCityNo() and the line and direction from
					// the constructor. These replace any values the JSON mapping set before the
					// stop is stored. A bad element ends the loop.
					StopEntity busStopEntity = (StopEntity) JsonUtils.jsonToBean(jsonObject,
							StopEntity.class);
					busStopEntity.setCityNo(AppUtil.getPreCityNo());
					busStopEntity.setLineNo(lineNo);
					busStopEntity.setUpDown(upDown);
					busStopDao.saveBusStop(busStopEntity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
