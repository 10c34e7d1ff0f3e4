/*
 * Wraps an ORMLite Dao for AdvertEntity rows taken from the shared DatabaseHelper. Lookups filter
 * on the advertNo, advertType or flag columns and return an empty list when the Dao is missing or
 * a query fails. Updates load the matching rows first and write each one back. SQLExceptions are
 * printed and never rethrown to callers.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.AdvertEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告缓存
 *
 */

public class AdvertsDao {

	private DatabaseHelper helper;
	private Dao<AdvertEntity, Integer> dao;

	/**
	 * If getDao fails, dao stays null and every method below becomes a no-op or returns an empty
	 * list.
	 */
	public AdvertsDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(AdvertEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存广告
	 * 
	 * @param advert
	 */
	public void saveAdvert(AdvertEntity advert) {
		if (dao != null)
			try {
				// createIfNotExists checks for an existing row by the entity's id and skips the
				// insert if one is found, so an existing advert is not overwritten.
				dao.createIfNotExists(advert);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 通过广告编号查询广告
	 * 
	 * @param advertNo
	 *            广告编号
	 * @return
	 */
	public List<AdvertEntity> getAdvertByNo(Integer advertNo) {
		List<AdvertEntity> list = new ArrayList<AdvertEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().where().eq("advertNo", advertNo).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;
	}

	/**
	 * Runs the same query as getAdvertByNo; the update methods use only the first element of its
	 * result.
	 */
	public List<AdvertEntity> getOneAdvertByNo(Integer advertNo) {
		List<AdvertEntity> list = new ArrayList<AdvertEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().where().eq("advertNo", advertNo).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;

	}

	/**
	 * 通过广告类别查询广告
	 * 
	 * @param advertType
	 *            广告类别
	 * @return
	 */
	public List<AdvertEntity> getAdvertByType(Integer advertType) {

		List<AdvertEntity> list = new ArrayList<AdvertEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().where().eq("advertType", advertType).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;
	}

	public List<AdvertEntity> getAdvertByFlag(Integer flag) {
		List<AdvertEntity> list = new ArrayList<AdvertEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().where().eq("flag", flag).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;
	}

	public List<AdvertEntity> getAdvertByTypeAndFlag(Integer advertType, Integer flag) {

		List<AdvertEntity> list = new ArrayList<AdvertEntity>();
		if (dao != null)
			try {
				// Both conditions must hold, e.g. type 2 with flag 1 returns only rows that match
				// both.
				list = dao.queryBuilder().where().eq("advertType", advertType).and().eq("flag", flag)
						.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;
	}

	/**
	 * 更新广告信息
	 * 
	 */
	public void updateFlag(Integer advertType, Integer flag) {

		if (dao != null)
			try {
				// The argument is matched against advertNo, and only the first match is updated.
				// With no match, nothing is updated.
				List<AdvertEntity> advertList = getOneAdvertByNo(advertType);
				if (!advertList.isEmpty()) {
					advertList.get(0).setFlag(flag);
					dao.update(advertList.get(0));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * As in updateFlag, the argument is matched against advertNo and only the first match gets the
	 * new orderId.
	 */
	public void updateOrderId(Integer advertType, Integer orderId) {
		if (dao != null) {
			try {
				List<AdvertEntity> advertList = getOneAdvertByNo(advertType);
				advertList.get(0).setOrderId(orderId);
				dao.update(advertList.get(0));
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Loads every row, sets the flag on each and issues one update per row, so n adverts cost n
	 * update statements.
	 */
	public void updateAllFlag(Integer flag) {

		if (dao != null)
			try {
				List<AdvertEntity> adverts = getAllAdvert();
				int l = adverts == null ? 0 : adverts.size();
				if (l == 0)
					return;
				for (int i = 0; i < l; i++) {
					adverts.get(i).setFlag(flag);
					dao.update(adverts.get(i));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 获取所有广告
	 * 
	 * @return
	 */
	public List<AdvertEntity> getAllAdvert() {
		List<AdvertEntity> list = new ArrayList<AdvertEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;

	}

	/**
	 * 通过广告编号移除广告
	 * 
	 * @param advertNo
	 *            广告编号
	 */
	public void removeAdvert(Integer advertNo) {
		if (dao != null)
			try {
				// Deletes every row whose advertNo matches, not only the first.
				dao.delete(getAdvertByNo(advertNo));
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 清除广告缓存
	 */
	public void removeAllAdverts() {
		if (dao != null)
			try {
				// Clears the cache by loading all rows and deleting them in a single batch call.
				dao.delete(getAllAdvert());
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

}
