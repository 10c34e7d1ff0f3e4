/*
 * Records search history for stops, lines and landmarks in the current city. Type 1 matches on
 * stopName, type 2 on lineName, and any other type on landMarkName. saveHistory stamps the city
 * and current time, deletes earlier rows with the same type and value through getHistoryByType and
 * removeHistory, and then inserts. A repeated search therefore leaves one row with the new
 * updateTime, and getAllHistory sorts on that field in descending order. When the DAO is missing,
 * each method returns early or yields an empty list.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.SearchStopLineAddressHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchStopLineAddressHistoryDao {

	private DatabaseHelper helper;
	private Dao<SearchStopLineAddressHistoryEntity, Integer> dao;

	public SearchStopLineAddressHistoryDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(SearchStopLineAddressHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveHistory(SearchStopLineAddressHistoryEntity history,
			int type, String value) {
		if (dao == null)
			return;
		try {
			history.setCityNo(AppUtil.getPreCityNo());
			history.setUpdateTime(TimeUtils.getCurrentTimeInString());
			// 删除已经存在的记录
			if (getHistoryByType(type, value).isEmpty()) {
				dao.createIfNotExists(history);
			} else {
				removeHistory(type, value);
				dao.createIfNotExists(history);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<SearchStopLineAddressHistoryEntity> getHistoryByType(int type,
			String value) {
		List<SearchStopLineAddressHistoryEntity> list = new ArrayList<SearchStopLineAddressHistoryEntity>();
		if (dao == null)
			return list;
		try {
			// The value is compared against a different column for each type. Example: type 3 with
			// value X matches rows where cityNo is the current city, landMarkName = X and type =
			// 3.
			if (type == 1) {
				QueryBuilder<SearchStopLineAddressHistoryEntity, Integer> builder = dao
						.queryBuilder();
				Where<SearchStopLineAddressHistoryEntity, Integer> where = builder
						.where();
				where
						.eq("cityNo", AppUtil.getPreCityNo())
						.and()
						.eq("stopName", value).and()
						.eq("type", type);
				list = where.query();
			} else if (type == 2) {
				QueryBuilder<SearchStopLineAddressHistoryEntity, Integer> builder = dao
						.queryBuilder();
				Where<SearchStopLineAddressHistoryEntity, Integer> where = builder
						.where();
				where
						.eq("cityNo", AppUtil.getPreCityNo())
						.and()
						.eq("lineName", value).and()
						.eq("type", type);
				list = where.query();
			} else {
				QueryBuilder<SearchStopLineAddressHistoryEntity, Integer> builder = dao
						.queryBuilder();
				Where<SearchStopLineAddressHistoryEntity, Integer> where = builder
						.where();
				where
						.eq("cityNo", AppUtil.getPreCityNo())
						.and()
						.eq("landMarkName", value).and()
						.eq("type", type);
				list = where.query();
			}
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return list;
	}

	public List<SearchStopLineAddressHistoryEntity> getAllHistory() {
		List<SearchStopLineAddressHistoryEntity> list = new ArrayList<SearchStopLineAddressHistoryEntity>();
		if (dao == null)
			return list;
		try {
			QueryBuilder<SearchStopLineAddressHistoryEntity, Integer> builder = dao
					.queryBuilder().orderBy("updateTime", false);
			Where<SearchStopLineAddressHistoryEntity, Integer> where = builder
					.where();
			// cityNo
				where.eq("cityNo", AppUtil.getPreCityNo());
				list = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void removeHistory(int type, String value) {
		if (dao == null)
			return;
		try {
			List<SearchStopLineAddressHistoryEntity> list = getHistoryByType(
					type, value);
			// Deletes all rows of the current city that match the type and value; an empty result
			// deletes nothing.
			dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void removeAllHistory(
			List<SearchStopLineAddressHistoryEntity> list) {
		if (dao == null)
			return;
		try {
			dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
