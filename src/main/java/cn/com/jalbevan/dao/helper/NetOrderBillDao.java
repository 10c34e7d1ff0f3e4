/*
 * Keeps one saved order bill in the shared DatabaseHelper. The getter reads the row with id 1,
 * removeAllOrderBill deletes exactly the entities passed in, and clean empties the table.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.driver.model.NetOrderGetBillEntity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 保存网络预约订单的信息,只需要操作一个数据
 */
public class NetOrderBillDao {
	private DatabaseHelper helper;
	private Dao<NetOrderGetBillEntity, Integer> dao;

	public NetOrderBillDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(NetOrderGetBillEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveOrderBill(NetOrderGetBillEntity entity) {
		if (dao != null) {
			try {
				// createIfNotExists leaves an existing row with the same id untouched, so delete
				// or clean first to replace the stored bill.
				dao.createIfNotExists(entity);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取保存的订单
	 */
	public NetOrderGetBillEntity getOrderBill() {
		NetOrderGetBillEntity entity = null;
		try {
			if (dao != null) {
				// Returns null when nothing is stored under id 1 or the DAO is missing.
				entity = dao.queryForId(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return entity;
	}

	public void removeAllOrderBill(List<NetOrderGetBillEntity> billEntitys) {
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
