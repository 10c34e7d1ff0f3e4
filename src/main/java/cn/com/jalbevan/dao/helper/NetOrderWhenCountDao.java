/*
 * Keeps a single NetOrderWhenCountEntity in the shared DatabaseHelper. getOrderWhenCount reads the
 * row with id 1, removeAllOrderWhenCount deletes the entities it is given, and clean deletes all
 * rows.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.driver.model.NetOrderWhenCountEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 保存网络预约订单的信息,只需要操作一个数据
 */
public class NetOrderWhenCountDao {
	private DatabaseHelper helper;
	private Dao<NetOrderWhenCountEntity, Integer> dao;

	public NetOrderWhenCountDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(NetOrderWhenCountEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveOrderWhenCount(NetOrderWhenCountEntity entity) {
		if (dao != null) {
			try {
				// An entity whose id already exists is not written, so clear the table before
				// saving a newer value under the same id.
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取保存的订单
	 */
	public NetOrderWhenCountEntity getOrderWhenCount() {
		NetOrderWhenCountEntity entity = null;
		try {
			if (dao != null) {
				// Null when the table holds no row with id 1, or when the DAO is missing.
				entity = dao.queryForId(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return entity;
	}

	public void removeAllOrderWhenCount(List<NetOrderWhenCountEntity> billEntitys) {
		if (dao != null) {
			try {
				dao.delete(billEntitys);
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
