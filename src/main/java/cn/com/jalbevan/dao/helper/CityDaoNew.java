/*
 * Stores and reads NewCityEntity rows through the DAO from DatabaseHelper.getHelper(). getCityList
 * sorts by isTest descending and then by cityNo ascending, and runs the rows through
 * SetAllCityData.setDataNew. getCurrentCity looks up the id held by AppUtil, getAllCity returns
 * raw unsorted rows, and clean deletes every row.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.NewCityEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.SetAllCityData;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CityDaoNew {
	private DatabaseHelper helper;
	private Dao<NewCityEntity, Integer> dao;

	public CityDaoNew() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(NewCityEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts only when createIfNotExists finds no row with the same id.
	 */
	public void saveNewCity(NewCityEntity entity) {
		if (dao != null) {
			try {
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<NewCityEntity> getCityList() {
		List<NewCityEntity> cityList = null;
		if (dao != null) {
			try {
				// Here the secondary sort key is cityNo, whereas CityDao sorts on no.
				cityList = dao.queryBuilder().orderBy("isTest", false).orderBy("cityNo", true).query();
				cityList = SetAllCityData.setDataNew(cityList);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cityList;
	}

	public NewCityEntity getCurrentCity() {
		return getCityById(AppUtil.getPreCityNo());
	}

	/**
	 * Treats the argument as the primary key and returns null when no row has it or the query
	 * fails.
	 */
	public NewCityEntity getCityById(int i) {
		NewCityEntity entity = null;
		try {
			entity = dao.queryForId(i);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entity;
	}

	public NewCityEntity getAllNetCity() {
		getCityList();
		return null;
	}

	public List<NewCityEntity> getAllNetCityList() {
		getCityList();
		List<NewCityEntity> cityList2 = new ArrayList<NewCityEntity>();
		return cityList2;
	}

	/**
	 * The rows are neither sorted nor passed through setDataNew, and the result is null when the
	 * query fails.
	 */
	public List<NewCityEntity> getAllCity() {
		List<NewCityEntity> cityList = null;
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
