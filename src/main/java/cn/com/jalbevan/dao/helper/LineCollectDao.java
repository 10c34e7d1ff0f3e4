/*
 * Keeps saved (collected) lines per city through a DAO from BaseMsgDbHelper. saveLineCollect
 * stamps the current city, time and a count, then inserts or updates depending on whether a row
 * with the same city, line number and direction exists; getLineNum reads that count back.
 * getLineCollect loads the city's rows newest first into AppUtil.lineCollectList, and
 * removeAllLineCollect deletes the rows in that list.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineCollectDao {
	private BaseMsgDbHelper helper;
	private Dao<LineCollectEntity, Integer> dao;

	public LineCollectDao() {
		try {
			helper = BaseMsgDbHelper.getHelper();
			dao = helper.getDao(LineCollectEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveLineCollect(LineCollectEntity line,Integer num) {
		if (dao != null) {
			try {
				line.setCityNo(AppUtil.getPreCityNo());
				line.setUpdateTime(TimeUtils.getCurrentTimeInString());
				line.setCount(num);

				// The match uses city, lineNo and upDown, but update() locates the row by the
				// entity's id, so the entity passed in must carry the stored row's id.
				List<LineCollectEntity> lineCollect = getLineCollectByNo(line
						.getLineNo(), line.getUpDown());
				if (lineCollect.isEmpty()) {
					dao.createIfNotExists(line);
				} else {
					dao.update(line);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<LineCollectEntity> getLineCollectByNo(int no, int updown) {
		// Empty by default, so a missing DAO or a failed query yields an empty list rather than
		// null.
		List<LineCollectEntity> entities = new ArrayList<LineCollectEntity>();
		if (dao != null) {
			try {

				List<LineCollectEntity> list = dao
						.queryBuilder()
						.where()
						.eq("cityNo", AppUtil.getPreCityNo())
						.and()
						.eq("lineNo", no).and().eq("upDown", updown).query();

				entities = list;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return entities;
	}

	/*更新lineCollectList数据*/
	public void getLineCollect() {
		// clear() empties the list object that other holders may share; on failure the field keeps
		// that empty list, otherwise it is replaced by the query result.
		AppUtil.lineCollectList.clear();
		if (dao != null) {
			try {

				List<LineCollectEntity> list = dao.queryBuilder().orderBy(
						"updateTime", false).where().eq("cityNo",
						AppUtil.getPreCityNo()).query();
				AppUtil.lineCollectList = list;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<LineCollectEntity> getLineCollectList(){
		List<LineCollectEntity> entities = new ArrayList<LineCollectEntity>();
		if (dao != null) {
			try {

				entities = dao.queryBuilder().orderBy(
						"updateTime", false).where().eq("cityNo",
						AppUtil.getPreCityNo()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return entities;
	}

	public Integer getLineNum(Integer lineNo, Integer upDown) {
		Integer num = 0;
		List<LineCollectEntity> lineCollect = getLineCollectByNo(lineNo, upDown);
		// Gives 0 when nothing is saved; with several matches the first row's count wins.
		if (!lineCollect.isEmpty()) {
			num = lineCollect.get(0).getCount();
		}
		return num;
	}

	public void removeLineCollect(int id) {
		if (dao != null) {
			try {
				dao.deleteById(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void removeAllLineCollect(){
		if(dao!=null){
			try {
				dao.delete(AppUtil.lineCollectList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
