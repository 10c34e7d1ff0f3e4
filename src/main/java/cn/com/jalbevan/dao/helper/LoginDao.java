/*
 * Persists LoginEntity rows in the shared DatabaseHelper and treats the row with id 1 as the
 * current login.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.LoginEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class LoginDao {
	private DatabaseHelper helper;
	private Dao<LoginEntity,Integer> dao;
	public LoginDao(){
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(LoginEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void saveLogin(LoginEntity loginEntity){
		if(dao!=null){
			try {
				dao.createIfNotExists(loginEntity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public LoginEntity getCurrentLogin(){
		// Same result as getUserNo.
		return getUserNo();
	}
	
	/** 获取保存的登录信息
	 */
	public LoginEntity getUserNo() {
		LoginEntity entity = null;
		try {
			if (dao != null) {
				// Returns null when no row has id 1, so a saved entity with another id is not
				// found here.
				entity = dao.queryForId(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return entity;
	}
	
	public void clean(){
		try {
			// Removes every saved login row.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
