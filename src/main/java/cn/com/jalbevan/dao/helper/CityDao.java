/*
 * Reads and writes city rows through the DAO from DatabaseHelper.getHelper(). getCityList sorts
 * rows by isTest descending and then by number ascending, and passes them through
 * SetAllCityData.setData before returning them; the two mobile-7 lookups build on that processed
 * list. getCurrentCity uses the city number held by AppUtil as a primary key. getAllCity returns
 * raw rows with no ordering or further processing.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.SetAllCityData;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CityDao {
	private DatabaseHelper helper;
	private Dao<CityEntity, Integer> dao;

	public CityDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(CityEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveCity(CityEntity entity) {
		if (dao != null) {
			try {
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<CityEntity> getCityList() {
		List<CityEntity> cityList = null;
		if (dao != null) {
			try {
				// Sort keys apply in order: isTest descending first, and no ascending breaks ties
				// within each group.
				cityList = dao.queryBuilder().orderBy("isTest", false).orderBy("no", true).query();
				cityList = SetAllCityData.setData(cityList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Null, not empty, when the DAO is missing or the query fails.
		return cityList;
	}

	public CityEntity getCurrentCity() {
		return getCityById(AppUtil.getPreCityNo());
	}

	public CityEntity getCityById(int i) {
		CityEntity entity = null;
		try {
			entity = dao.queryForId(i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * Returns the first entity, in getCityList order, whose mobile field is 7, or null when there
	 * is none.
	 */
	public CityEntity getAllNetCity() {
		List<CityEntity> cityList = getCityList();
		if (cityList != null) {
			for (CityEntity entity : cityList) {
				if (entity != null && entity.getMobile() == 7) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same filter as getAllNetCity but keeps every match, and returns an empty list
	 * rather than null when nothing matches.
	 */
	public List<CityEntity> getAllNetCityList() {
		List<CityEntity> cityList = getCityList();
		List<CityEntity> cityList2 = new ArrayList<CityEntity>();
		if (cityList != null) {
			for (CityEntity entity : cityList) {
				if (entity != null && entity.getMobile() == 7) {
					cityList2.add(entity);
				}
			}
		}
		return cityList2;
	}

	public List<CityEntity> getAllCity() {
		List<CityEntity> cityList = null;
		try {
			cityList = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cityList;
	}

	public void clean() {
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
