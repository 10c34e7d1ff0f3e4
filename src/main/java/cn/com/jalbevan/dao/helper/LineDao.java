/*
 * Saves LineEntity rows and looks them up by current city and line number, using the DAO cached in
 * the shared DatabaseHelper.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class LineDao {
	private DatabaseHelper helper;
	private Dao<LineEntity,Integer> dao;
	public LineDao(){
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(LineEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void saveLine(LineEntity line){
		if(dao!=null){
			try {
				dao.createIfNotExists(line);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<LineEntity> getLine(int no){
		if(dao!=null){
			try {
				
					// Possibly empty list; null means the DAO is missing or the query threw.
					List<LineEntity> list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and().eq("no", no).query();
					return list;
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void clean(){
		try {
			// No where clause, so this empties the table across all cities.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
}
