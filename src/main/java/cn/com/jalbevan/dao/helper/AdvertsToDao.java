/*
 * Wraps an ORMLite Dao for AdvertToEntity rows taken from the shared DatabaseHelper, with lookups
 * by advertNo, advertType, flag or type and flag together, plus flag updates and deletes. Lookups
 * return an empty list when the Dao is missing or a query fails, and the type lookup is sorted by
 * orderId. SQLExceptions are printed rather than rethrown.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.AdvertToEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告缓存
 *
 */

public class AdvertsToDao {

	private DatabaseHelper helper;
	private Dao<AdvertToEntity, Integer> dao;

	/**
	 * A failed getDao leaves dao null; the query, update and delete methods check for that before
	 * using it.
	 */
	public AdvertsToDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(AdvertToEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存广告
	 * 
	 * @param advert
	 */
	public void saveAdvert(AdvertToEntity advert) {
		try {
			// Existence is decided by the entity's id, not by its advertNo.
			dao.createIfNotExists(advert); // 不存在才存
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
	public List<AdvertToEntity> getAdvertByNo(Integer advertNo) {
		List<AdvertToEntity> list = new ArrayList<AdvertToEntity>();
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
	public List<AdvertToEntity> getAdvertByType(Integer advertType) {

		List<AdvertToEntity> list = new ArrayList<AdvertToEntity>();
		if (dao != null)
			try {
				// 按 orderId 升序排列
				list = dao.queryBuilder().orderBy("orderId", true).where().eq("advertType", advertType).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;
	}

	/**
	 * Both conditions must hold, e.g. type 2 with flag 0 returns only rows matching both.
	 */
	public List<AdvertToEntity> getAdvertByTypeAndFlag(Integer advertType, Integer flag) {

		List<AdvertToEntity> list = new ArrayList<AdvertToEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().where().eq("advertType", advertType).and().eq("flag", flag)
						.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;
	}

	/**
	 * Same query as getAdvertByNo; updateFlag reads only the first element of the result.
	 */
	public List<AdvertToEntity> getOneAdvertByNo(Integer advertNo) {
		List<AdvertToEntity> list = new ArrayList<AdvertToEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().where().eq("advertNo", advertNo).query();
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
				List<AdvertToEntity> advertList = getOneAdvertByNo(advertType);
				if (!advertList.isEmpty()) {
					advertList.get(0).setFlag(flag);
					dao.update(advertList.get(0));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Needs no early return: an empty list gives l = 0 and the loop never runs, while n rows cost
	 * n separate update statements.
	 */
	public void updateAllFlag(Integer flag) {

		if (dao != null)
			try {
				List<AdvertToEntity> adverts = getAllAdvert();
				int l = adverts == null ? 0 : adverts.size();
				for (int i = 0; i < l; i++) {
					adverts.get(i).setFlag(flag);
					dao.update(adverts.get(i));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	public List<AdvertToEntity> getAdvertByFlag(Integer flag) {

		List<AdvertToEntity> list = new ArrayList<AdvertToEntity>();
		if (dao != null)
			try {
				list = dao.queryBuilder().where().eq("flag", flag).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		return list;
	}

	/**
	 * 获取所有广告
	 * 
	 * @return
	 */
	public List<AdvertToEntity> getAllAdvert() {
		List<AdvertToEntity> list = new ArrayList<AdvertToEntity>();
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
				// Deletes every row carrying that advertNo, not only the first.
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
				// Clears the cache by loading all rows and deleting them in one batch call.
				dao.delete(getAllAdvert());
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

}
