/*
 * Looks up the current city by number through CityDao, falling back to getAllNetCity when no city
 * matches, then stores the chosen number under the "CITYNO" preference; getNoticeSP builds
 * per-city keys, e.g. city 5 gives "NOTICE_TIME_5".
 */
package cn.com.jalbevan.common;

import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.PreferencesUtils;

public class CityCommon {
	public static CityEntity currentCity;
	
	public static CityEntity setCurrentCity(int cityNo){
		CityDao cityDao  = new CityDao();
		currentCity = cityDao.getCityById(cityNo);
		if(currentCity==null){
			currentCity = cityDao.getAllNetCity();
		}
		if(currentCity!=null){
			PreferencesUtils.putInt(AppUtil.CONTEXT, "CITYNO", currentCity.getNo());
		}
		return  currentCity;
	}



	//公告的常量值

	public static String getNoticeSP(int cityNo) {
		return "NOTICE_TIME_" + cityNo;

	}
}
