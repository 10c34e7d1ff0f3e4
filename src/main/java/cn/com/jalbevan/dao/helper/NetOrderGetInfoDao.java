/*
 * Holds one saved order info entity through the shared DatabaseHelper. getOrderInfo reads the row
 * whose id is 1, removeAllOrderInfo deletes the given entities, and clean removes every row.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.driver.model.NetOrderGetInfoEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 保存网络预约订单的信息,只需要操作一个数据
 */
public class NetOrderGetInfoDao {
	private DatabaseHelper helper;
	private Dao<NetOrderGetInfoEntity, Integer> dao;

	public NetOrderGetInfoDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(NetOrderGetInfoEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveOrderInfo(NetOrderGetInfoEntity entity) {
		if (dao != null) {
			try {
				// Saving again with an id already in the table changes nothing, so old info must
				// be removed before new info is stored.
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取保存的订单
	 */
	public NetOrderGetInfoEntity getOrderInfo() {
		NetOrderGetInfoEntity entity = null;
		try {
			if (dao != null) {
				// Returns null if no row has id 1.
				entity = dao.queryForId(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return entity;
	}

	public void removeAllOrderInfo(List<NetOrderGetInfoEntity> infoEntitys) {
		if (dao != null) {
			try {
				dao.delete(infoEntitys);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void clean() {
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
