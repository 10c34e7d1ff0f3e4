/*
 * Persists and reads bus stop rows through the DAO from DatabaseHelper.getHelper(). Stops are
 * saved one at a time and read back for a given line and direction in the current city, sorted by
 * serial. If the DAO lookup fails, dao stays null, and the save and query methods check for that.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusStopDao {
	private DatabaseHelper helper;
	private Dao<StopEntity, Integer> dao;

	public BusStopDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(StopEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存BusStop对象到数据库
	 * 
	 * @param entity
	 */
	public void saveBusStop(StopEntity entity) {
		if (dao != null) {
			try {
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 批量保存BusStop对象到数据库
	 * 
	 * @param list
	 */
	public void saveBusStop(List<StopEntity> list) {

		// Each element goes through createIfNotExists separately; an empty list saves nothing.
		for (StopEntity busStopEntity : list) {

			this.saveBusStop(busStopEntity);
		}
	}

	public List<StopEntity> getBusStop(int iLineNo, int iUpDown) {
		List<StopEntity> list = new ArrayList<StopEntity>();
		if (dao != null) {
			try {
				// Results come back in ascending serial order, e.g. serials 3, 1, 2 are returned
				// as 1, 2, 3.
				list = dao.queryBuilder().orderBy("serial", true).where().eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("lineNo", iLineNo).and().eq("upDown", iUpDown).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Removes every stop row in the table, across all cities and lines.
	 */
	public void clean() {
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
