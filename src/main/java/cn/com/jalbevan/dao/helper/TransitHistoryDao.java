/*
 * Keeps transit query history for each city, identified by start and end station.
 * saveTransitHistory stamps the current time and city, then either inserts a new row or overwrites
 * the existing row for the same station pair by copying its id. Repeated saves of a pair therefore
 * update that row instead of adding another one. getTraHistoryEntity lists the city's rows newest
 * first, and the remove methods delete rows by id or by list.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.TransitHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TransitHistoryDao {

	private DatabaseHelper helper;
	private Dao<TransitHistoryEntity, Integer> dao;

	public TransitHistoryDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(TransitHistoryEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveTransitHistory(TransitHistoryEntity entity) {
		if (dao == null)
			return;
		try {
			entity.setUpdateTime(TimeUtils.getCurrentTimeInLong());
			entity.setCityNo(AppUtil.getPreCityNo());
			List<TransitHistoryEntity> list = getTransitHistoryByBean(entity);
			if (list.isEmpty()) {
				dao.createIfNotExists(entity);
			} else {
				// Copying the found row's id makes update() target that row, and the update writes
				// the caller's entity fields over it.
				entity.setId(list.get(0).getId());
				dao.update(entity);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<TransitHistoryEntity> getTransitHistoryByBean(
			TransitHistoryEntity entity) {
		List<TransitHistoryEntity> list = new ArrayList<TransitHistoryEntity>();
		if (dao == null)
			return list;
		try {
			QueryBuilder<TransitHistoryEntity, Integer> builder = dao.queryBuilder();
			Where<TransitHistoryEntity, Integer> where = builder.where();
			where.eq("cityNo", AppUtil.getPreCityNo()).and()// cityNo
					.eq("startstation", entity.getStartstation())// startstation
					.and()
					.eq("endstation", entity.getEndstation());// endstation
			list = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public Integer getTransitHistoryNum(TransitHistoryEntity entity) {
		Integer num = 0;
		List<TransitHistoryEntity> list = new ArrayList<TransitHistoryEntity>();
		list = getTransitHistoryByBean(entity);
		if (!list.isEmpty()) {
			// Reads count from the first matching row; the result is 0 when the station pair has
			// no row yet.
			num = list.get(0).getCount();
		}
		return num;
	}

	public List<TransitHistoryEntity> getTraHistoryEntity() {
		List<TransitHistoryEntity> list = new ArrayList<TransitHistoryEntity>();
		// Returns null rather than an empty list when the DAO is missing or the query fails.
		if (dao == null)
			return null;
		try {
			QueryBuilder<TransitHistoryEntity, Integer> builder = dao.queryBuilder();
			Where<TransitHistoryEntity, Integer> where = builder.where();
			where.eq("cityNo", AppUtil.getPreCityNo());// cityNo
			// The ordering is set on the builder after the where clause. where.query() runs the
			// builder's full statement, so the newest-updateTime-first order still applies.
			builder.orderBy("updateTime", false);
			list = where.query();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void removeTransitCollet(int id) {
		if (dao == null)
			return;
		try {
			dao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void removeAllTransitCollect(List<TransitHistoryEntity> list) {
		if (dao == null)
			return;
		try {
			dao.delete(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
