/*
 * Stores network search history entries through an ORMLite DAO that the constructor obtains once
 * from the shared DatabaseHelper. If that lookup throws, dao stays null and each method either
 * returns early or returns an empty list. Every SQLException is printed and swallowed here, so
 * callers never receive one.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.NetSearchHistoryEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NetSearchHistoryDao {

	private DatabaseHelper helper;
	private Dao<NetSearchHistoryEntity, Integer> dao;

	public NetSearchHistoryDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(NetSearchHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveHistory(NetSearchHistoryEntity netHistoryEntity) {
		if (dao == null)
			return;
		try {
			// Inserts only when no row with this entity's id exists; otherwise the table is left
			// unchanged.
			dao.createIfNotExists(netHistoryEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<NetSearchHistoryEntity> getAllHistory() {
		List<NetSearchHistoryEntity> list = new ArrayList<NetSearchHistoryEntity>();
		if (dao == null)
			return list;
		try {
			list = dao.queryBuilder().query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void removeAllHistory(List<NetSearchHistoryEntity> list) {
		if (dao == null)
			return;
		try {
			dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
