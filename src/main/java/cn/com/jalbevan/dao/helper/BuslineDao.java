/*
 * Manages collected transit routes in the BaseMsgDbHelper database, each scoped to the current
 * city. saveTransitCollect stamps the caller's entity with time and city, then looks for a
 * matching row through getTransitCollectByBean to choose between insert and update; getTransitNum
 * reuses the same match. Two listing methods return the city's routes newest first, one of them
 * into the shared AppUtil.buslineList, which removeAllTransitCollect later deletes, so that list
 * must be loaded before clearing. Single routes are read or removed by id.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.TimeUtils;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BuslineDao {
	private BaseMsgDbHelper helper;
	private Dao<BuslineEntity, Integer> dao;

	public BuslineDao() {

		try {
			helper = BaseMsgDbHelper.getHelper();

			dao = helper.getDao(BuslineEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveTransitCollect(BuslineEntity entitySave) {
		if (dao != null) {
			try {
				// No copy is made, so the passed object itself gets the new time and city.
				BuslineEntity entity = entitySave;
				entity.setUpdateTime(TimeUtils.getCurrentTimeInString());
				entity.setCityNo(AppUtil.getPreCityNo());
				List<BuslineEntity> list = getTransitCollectByBean(entity);
				if (list.isEmpty()) {
					dao.createIfNotExists(entity);
				} else {
					dao.update(entity);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public List<BuslineEntity> getTransitCollectByBean(BuslineEntity entity) {
		List<BuslineEntity> list = new ArrayList<BuslineEntity>();

		if (dao != null) {
			try {
				// Planned routes match on the transfer end stop, transfer number and transfer
				// name, while other routes match on end stop and number; both also match city,
				// start stop and name.
				if (entity.isIsplan()) {
					list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and()
							.eq("startBusstop", entity.getStartBusstop()).and()
							.eq("endstopTra", entity.getEndBusstop_transit()).and().eq("name", entity.getName()).and()
							.eq("notransit", entity.getNo_transit()).and().eq("nametransit", entity.getName_transit())
							.query();
				} else {
					list = dao.queryBuilder().where().eq("cityNo", AppUtil.getPreCityNo()).and()
							.eq("startBusstop", entity.getStartBusstop()).and()
							.eq("endBusstop", entity.getEndBusstop()).and().eq("name", entity.getName()).and()
							.eq("no", entity.getNo()).query();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return list;
	}


	public BuslineEntity queryByid(Integer id){
		if(dao!=null){
			try {

				// Returns null when no row has this id, and also when the DAO is missing or the
				// query fails.
				return dao.queryForId(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
	
	public void getTransitCollect() {
		// If the query fails, the shared list stays cleared.
		AppUtil.buslineList.clear();
		if (dao != null) {
			try {
				List<BuslineEntity> list = dao.queryBuilder().orderBy("updateTime", false).where()
						.eq("cityNo", AppUtil.getPreCityNo()).query();
				AppUtil.buslineList = list;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs the same query as getTransitCollect but hands the result to the caller, leaving
	 * AppUtil.buslineList untouched.
	 */
	public List<BuslineEntity> getTransitCollectList() {
		List<BuslineEntity> buslineList = new ArrayList<BuslineEntity>();
		if (dao != null) {
			try {
				buslineList = dao.queryBuilder().orderBy("updateTime", false).where()
						.eq("cityNo", AppUtil.getPreCityNo()).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return buslineList;
	}

	/**
	 * Returns the count of the first row that getTransitCollectByBean matches, or 0 when none
	 * matches.
	 */
	public Integer getTransitNum(BuslineEntity entity) {
		Integer iNum = 0;
		List<BuslineEntity> list = getTransitCollectByBean(entity);
		if (!list.isEmpty()) {
			iNum = list.get(0).getCount();
		}
		return iNum;
	}

	/**
	 * Deletes by primary key, so unlike the matching queries it does not depend on the current
	 * city.
	 */
	public void removeTransitCollet(Integer id) {
		if (dao != null) {
			try {
				dao.deleteById(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	public void removeAllTransitCollect() {
		if (dao != null) {
			try {
				dao.delete(AppUtil.buslineList);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
