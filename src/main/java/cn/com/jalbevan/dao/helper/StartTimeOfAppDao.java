/*
 * Stores app start-time records and reads back only the row with primary key 1. getfirstStartime
 * and getStartime therefore return the same entity, or null when that row is absent, the DAO is
 * missing or the query fails. clean() deletes every row.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.StartTimeOfAppEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class StartTimeOfAppDao {

	private DatabaseHelper helper;
	private Dao<StartTimeOfAppEntity, Integer> dao;

	public StartTimeOfAppDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(StartTimeOfAppEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveStartTime(StartTimeOfAppEntity entity) {
		if (dao == null)
			return;
		try {
			// Skips the insert when a row with the same id already exists.
			dao.createIfNotExists(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public StartTimeOfAppEntity getfirstStartime() {
		return getStartime();
	}

	public StartTimeOfAppEntity getStartime() {
		try {
			if (dao != null) {
				return dao.queryForId(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void clean() {
		try {
			DeleteBuilder<StartTimeOfAppEntity, Integer> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
