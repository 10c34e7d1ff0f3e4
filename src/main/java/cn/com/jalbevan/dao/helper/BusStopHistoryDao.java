/*
 * Keeps a per-city history of searched stop names, newest first. Saving first deletes any earlier
 * row for the same name in the current city and then inserts a fresh one, so the name comes back
 * with a new update time instead of appearing twice. getBusStopHistroy fills the shared
 * AppUtil.busStopHistoryList, and removeAllBusStopHistory deletes exactly the rows in that list,
 * so the load must run first.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.StopHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusStopHistoryDao {
	private DatabaseHelper helper;
	private Dao<StopHistoryEntity, Integer> dao;

	public BusStopHistoryDao() {

		try {
			helper = DatabaseHelper.getHelper();

			dao = helper.getDao(StopHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveBusStopHistroy(String strName) {
		if (dao != null) {
			try {
				StopHistoryEntity entity = new StopHistoryEntity();
				entity.setStopName(strName);
				entity.setCityNo(AppUtil.getPreCityNo());
				entity.setUpdateTime(TimeUtils.getCurrentTimeInString());
				// Deleting and then inserting moves the name to the top of the
				// updateTime-descending order; e.g. searching an older stop again makes it the
				// newest entry.
				List<StopHistoryEntity> list = getBusStopHistoryByName(strName);
				if (list.isEmpty()) {
					dao.createIfNotExists(entity);
				} else {
					removeStopHistory(strName);
					dao.createIfNotExists(entity);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<StopHistoryEntity> getBusStopHistoryByName(String strName) {
		List<StopHistoryEntity> list = new ArrayList<StopHistoryEntity>();

		if (dao != null) {
			try {
				list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("stopName", strName).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	public void getBusStopHistroy() {
		// Clearing first means a null DAO or a failed query leaves the shared list empty rather
		// than stale.
		AppUtil.busStopHistoryList.clear();
		if (dao != null) {
			try {
				List<StopHistoryEntity> list = dao.queryBuilder().orderBy("updateTime", false).where()
						.eq("cityNo", AppUtil.getPreCityNo()).query();
				// Replaces the shared reference instead of filling it, so code still holding the
				// old list object sees it emptied, not the new rows.
				AppUtil.busStopHistoryList = list;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void removeStopHistory(String strName) {
		if (dao != null) {
			try {
				dao.delete(getBusStopHistoryByName(strName));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void removeAllBusStopHistory() {
		if (dao != null) {
			try {
				dao.delete(AppUtil.busStopHistoryList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
