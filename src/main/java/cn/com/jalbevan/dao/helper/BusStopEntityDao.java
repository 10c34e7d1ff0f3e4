/*
 * Saves and looks up BusstopEntity rows through the DAO from DatabaseHelper.getHelper(). A lookup
 * matches both the number and the name, so a caller needs both values, and no city filter is
 * applied. The save and query methods do nothing when the DAO lookup failed, and clean empties the
 * table.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.BusstopEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BusStopEntityDao {
	private DatabaseHelper helper;
	private Dao<BusstopEntity, Integer> dao;

	public BusStopEntityDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(BusstopEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存BusstopEntity对象到数据库
	 * 
	 * @param entity
	 */
	public void saveBusStop(BusstopEntity entity) {
		if (dao != null) {
			try {
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 批量保存BusstopEntity对象到数据库
	 * 
	 * @param list
	 */
	public void saveBusStopList(List<BusstopEntity> list) {

		// Delegates per element, so each row is inserted only when createIfNotExists finds no
		// existing row with its id.
		for (BusstopEntity busstopEntity : list) {

			this.saveBusStop(busstopEntity);
		}
	}

	public List<BusstopEntity> getBusStop(int iNo, String strName) {
		List<BusstopEntity> list = new ArrayList<BusstopEntity>();
		if (dao != null) {
			try {
				// Both conditions must hold; an empty list means no row has that exact number and
				// name pair.
				list = dao.queryBuilder().where().eq("busstopNo", iNo).and().eq("busstopName", strName).query();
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
