/*
 * Stores a direction flag per line name, not filtered by city. getLine finds rows by lineName, and
 * getLineUpOrDown, upDateLine and isExistLine are built on it, each using only the first match.
 * saveLine inserts new entries through the DAO cached in the shared DatabaseHelper.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.LineUpDownEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineUpOrDownDao {
	private DatabaseHelper helper;
	private Dao<LineUpDownEntity, Integer> dao;

	public LineUpOrDownDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(LineUpDownEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 
	 * 保存路线到表
	 * 
	 * 
	 * 
	 * @param Line
	 * 
	 *            路线
	 */
	public void saveLine(LineUpDownEntity Line) {
		try {

			// createIfNotExists skips the insert when a row with this entity's id already exists.
			dao.createIfNotExists(Line);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 获取上下行标志，由路线名称确定
	 * 
	 * 
	 * 
	 * @return -1路线不存在，0，1路线存在
	 */
	public int getLineUpOrDown(String lineName) {
		List<LineUpDownEntity> lineUpOrDownEntities = new ArrayList<LineUpDownEntity>();
		lineUpOrDownEntities = getLine(lineName);
		// -1 signals that no row matches; otherwise the first match's flag is returned.
		if (lineUpOrDownEntities.size() == 0)
			return -1;
		else
			return lineUpOrDownEntities.get(0).getUpOrDown();
	}
	
	
	
	/**
	 * 
	 * 更新上下行标志，该条路线必须存在,所以要先判定是否存在
	 * 
	 * @param lineName
	 * 
	 *            路线名称
	 */
	public void upDateLine(String lineName, int direction) {
		List<LineUpDownEntity> lineUpOrDownEntities = new ArrayList<LineUpDownEntity>();
		lineUpOrDownEntities = getLine(lineName);
		// Only the first match is changed and nothing is created for an unknown name, so new lines
		// must go through saveLine.
		if (lineUpOrDownEntities.size() != 0) {
			LineUpDownEntity line = lineUpOrDownEntities.get(0);

			line.setUpOrDown(direction);
			try {
				dao.update(line);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<LineUpDownEntity> getLine(String lineName) {
		// Empty by default, so a missing DAO or a failed query reads as an absent line.
		List<LineUpDownEntity> list = new ArrayList<LineUpDownEntity>();
		if (dao != null) {
			try {

				list = dao.queryBuilder().where().eq("lineName", lineName)
						.query();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
    
	/**
	 * 路线名称确定该条路线
	 * 
	 * @param lineName 路线名称
	 * @return 判定路线是否存在
	 */
	public boolean isExistLine(String lineName){
		List<LineUpDownEntity> lineUpOrDownEntities = new ArrayList<LineUpDownEntity>();
		lineUpOrDownEntities = getLine(lineName);
		if(lineUpOrDownEntities.size()==0)
		return false;
		else 
			return true;
	}
}
