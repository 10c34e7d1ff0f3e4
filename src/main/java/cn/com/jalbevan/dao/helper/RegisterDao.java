/*
 * Keeps the registration record and reads it back by primary key 1. getCurrentRegisterUserno
 * therefore finds the user only when the saved row received id 1. clean() removes every row
 * through a DeleteBuilder that has no conditions.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.RegisterEntity;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class RegisterDao {

	private DatabaseHelper helper;
	private Dao<RegisterEntity, Integer> dao;

	public RegisterDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(RegisterEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveRegister(RegisterEntity entity) {
		if (dao == null)
			return;
		try {
			// Skips the insert when a row with the same id already exists.
			dao.createIfNotExists(entity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public RegisterEntity getCurrentRegisterUserno() {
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
			DeleteBuilder<RegisterEntity, Integer> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
