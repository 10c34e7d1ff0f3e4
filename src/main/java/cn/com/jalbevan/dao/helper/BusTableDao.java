/*
 * Stores and reads BusTableEntity rows through the DAO from DatabaseHelper.getHelper(), filtered
 * by current city, line number and direction. Saving inserts only when no row with the same id
 * exists, and clean empties the whole table.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.BusTableEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class BusTableDao {
	private DatabaseHelper helper;
	private Dao<BusTableEntity, Integer> dao;

	public BusTableDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(BusTableEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 数据库中保存table对象
	 * 
	 * @param entity
	 */
	public void saveTable(BusTableEntity entity) {
		if (dao != null) {
			try {
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询表
	 * 
	 * @param iLineNo
	 * @param iUpDown
	 */
	public List<BusTableEntity> getTable(int iLineNo, int iUpDown) {
		// Starts as null rather than an empty list, so callers get null when the DAO is missing or
		// the query throws, and must check for it.
		List<BusTableEntity> list = null;
		if (dao != null) {

			try {

				list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and().eq("lineNo", iLineNo)
						.and().eq("upDown", iUpDown).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public void clean() {
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
