/*
 * Stores counts for collected bus stops, keyed by stop name plus the current city number from
 * AppUtil.getPreCityNo(). It uses the DAO from BaseMsgDbHelper; if the constructor's lookup fails,
 * dao stays null and every method does nothing, returning an empty list or zero. Reads filter by
 * the city that is active at call time, so switching city changes what every query sees. The
 * removal methods reuse the query methods to pick rows, then delete them as a batch.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.StopCollectEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusStopCollectDao {

	private BaseMsgDbHelper helper;
	private Dao<StopCollectEntity, Integer> dao;

	public BusStopCollectDao() {

		try {
			helper = BaseMsgDbHelper.getHelper();

			dao = helper.getDao(StopCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a fresh entity stamped with the current city and time; the lookup by name then
	 * decides whether it goes to createIfNotExists or to update.
	 */
	public void saveBusStopCollect(String strName, Integer value) {
		if (dao != null) {
			try {
				StopCollectEntity entity = new StopCollectEntity();
				entity.setStopName(strName);
				entity.setCityNo(AppUtil.getPreCityNo());
				entity.setUpdateTime(TimeUtils.getCurrentTimeInString());
				entity.setCount(value);
				List<StopCollectEntity> list = getBusStopCollectByName(strName);
				if (list.isEmpty()) {
					dao.createIfNotExists(entity);
				} else {
					dao.update(entity);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<StopCollectEntity> getBusStopCollectByName(String strName) {
		List<StopCollectEntity> list = new ArrayList<StopCollectEntity>();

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

	/**
	 * Returns the count of the first matching row, or 0 when nothing matches or the query fails;
	 * e.g. a stop saved with value 3 yields 3.
	 */
	public Integer getBusStopNum(String strName) {
		Integer iNum = 0;
		List<StopCollectEntity> list = new ArrayList<StopCollectEntity>();
		if (dao != null) {
			try {
				list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and()
						.eq("stopName", strName).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (list != null && !list.isEmpty()) {
			iNum = list.get(0).getCount();
		}
		return iNum;
	}

	/**
	 * Lists all collected stops of the current city, highest count first, since orderBy is given
	 * ascending false.
	 */
	public List<StopCollectEntity> getBusStopCollect() {
		List<StopCollectEntity> list = new ArrayList<StopCollectEntity>();

		if (dao != null) {
			try {
				list = dao.queryBuilder().orderBy("count", false).where().eq("cityNo", AppUtil.getPreCityNo()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public void removeStopCollect(String strName) {
		if (dao != null) {
			try {
				dao.delete(getBusStopCollectByName(strName));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Scoped to the current city, so rows belonging to other cities are kept.
	 */
	public void removeAllStopCollect() {
		if (dao != null) {
			try {
				dao.delete(getBusStopCollect());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
