/*
 * Saves GisLineEntity rows and reads them back by current city, line number and direction, using
 * the DAO cached in the shared DatabaseHelper.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.GisLineEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class GisLineDao {
	private DatabaseHelper helper;
	private Dao<GisLineEntity,Integer> dao;
	public GisLineDao(){
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(GisLineEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void saveGisLine(GisLineEntity line){
		if(dao!=null){
			try {
				dao.createIfNotExists(line);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<GisLineEntity> getGisLine(int no,int upOrDown){
		if(dao!=null){
			try {
				
					// Yields a possibly empty list; null comes back only when the DAO is missing
					// or the query throws, so callers must handle both.
					List<GisLineEntity> list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and().eq("lineNo", no).and().eq("upDown", upOrDown).query();
					return list;
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public void clean(){
		try {
			// No where clause, so this deletes rows of every city.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
}
