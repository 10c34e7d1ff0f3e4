/*
 * Records recently viewed lines per city. Saving stamps the current city and time and replaces any
 * earlier entry with the same line number. getLineHistroy loads the city's entries newest first
 * into AppUtil.lineHistoryList, and removeAllLineHistory then deletes those entries.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.LineHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineHistoryDao {
	private DatabaseHelper helper;
	private Dao<LineHistoryEntity, Integer> dao;

	public LineHistoryDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(LineHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveLineHistroy(LineHistoryEntity line) {
		if (dao != null) {
			try {
				line.setCityNo(AppUtil.getPreCityNo());
				line.setUpdateTime(TimeUtils.getCurrentTimeInString());

				List<LineHistoryEntity> lineHistory = getLineHistoryByNo(line.getNo());
				if (lineHistory.isEmpty()) {
					dao.createIfNotExists(line);
				} else {
					// deleteById removes the row whose id equals the line number, so replacement
					// relies on the id matching no; the new insert then carries the fresh time to
					// the top of the ordered list.
					removeLineHistory(line.getNo());
					dao.createIfNotExists(line);
				}
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<LineHistoryEntity> getLineHistoryByNo(int no) {
		// Empty by default, so a missing DAO or a failed query reads as no history for that line.
		List<LineHistoryEntity> list = new ArrayList<LineHistoryEntity>();
		if (dao != null) {
			try {
				list = dao.queryBuilder().where().eq("cityNo",
						AppUtil.getPreCityNo()).and().eq("no", no).query();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取在该城市保存的历史查询记录存到 lineHistoryList
	 */
	public void getLineHistroy() {
		// Emptied first so a failed query leaves an empty list rather than another city's entries.
		AppUtil.lineHistoryList.clear();
		if (dao != null) {
			try {

				List<LineHistoryEntity> list = dao.queryBuilder().orderBy(
						"updateTime", false).where().eq("cityNo",
						AppUtil.getPreCityNo()).query();
				AppUtil.lineHistoryList = list;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void removeLineHistory(int no) {
		if (dao != null) {
			try {
				dao.deleteById(no);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void removeAllLineHistory(){
		if(dao!=null){
			try {
				// Deletes only the entities in the shared list, so run getLineHistroy first to
				// cover the current city.
				dao.delete(AppUtil.lineHistoryList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
