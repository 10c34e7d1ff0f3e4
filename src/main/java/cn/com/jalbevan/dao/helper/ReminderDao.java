/*
 * Manages reminder rows filtered by the current city number from AppUtil.getPreCityNo(), looked up
 * by line, direction, stop name and message type. getUpReminder and getDownReminder pass message
 * types 4 and 2 into getReminder, and the exist methods reduce their results to booleans. Rows are
 * also addressed by uuid for flag updates and deletion, and getAllUuid joins the city's uuids into
 * one string. SQL failures are caught and turned into null, -1, an empty string or no change.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ReminderDao {

	private DatabaseHelper helper;
	private Dao<ReminderEntity, Integer> dao;

	public ReminderDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(ReminderEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveReminder(ReminderEntity reminderEntity) {
		if (dao == null)
			return;
		try {
			dao.createIfNotExists(reminderEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ReminderEntity> getAllReminder() {
		// Returns null rather than an empty list when the DAO is missing or the query fails, so
		// callers must check for null.
		if (dao == null)
			return null;
		try {
			QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
			return builder.where().eq("cityNo", AppUtil.getPreCityNo()).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<ReminderEntity> getReminder(Integer lineNo, Integer upDown,
			Integer messageType, String stopName) {
		// A null lineNo or upDown skips the query and yields null. messageType may be null, in
		// which case any type matches.
		if (dao != null && lineNo != null && upDown != null) {
			try {
				QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
				Where<ReminderEntity, Integer> where = builder.where();
				where.eq("cityNo", AppUtil.getPreCityNo()).and()// cityNo
						.eq("lineNo", lineNo).and()
						.eq("upDown", upDown).and()
						.eq("stopName", stopName);
				// Adds messageType as a last and-condition. For example, getUpReminder passes 4,
				// giving cityNo AND lineNo AND upDown AND stopName AND messageType = 4.
				if (messageType != null) {
					where.and().eq("messageType", messageType);
				}
				return where.query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public ReminderEntity getUpReminder(Integer lineNo, Integer upDown,
			String stopName) {
		List<ReminderEntity> list = getReminder(lineNo, upDown, 4, stopName);
		if (list == null || list.isEmpty()) {
			return null;
		}
		// Only the first match is used when several rows share the same line, direction, stop and
		// type.
		return list.get(0);
	}

	public ReminderEntity getDownReminder(Integer lineNo, Integer upDown,
			String stopName) {
		List<ReminderEntity> list = getReminder(lineNo, upDown, 2, stopName);
		if (list == null || list.isEmpty()) {
			return null;
		}

		return list.get(0);
	}

	/**
	 * The int arguments are boxed to Integer, so the null guard in getReminder never triggers from
	 * this path.
	 */
	public boolean existUpReminder(int lineNo, int upDown, String stopName) {
		ReminderEntity upReminderEntity = getUpReminder(lineNo, upDown,
				stopName);
		return upReminderEntity != null;
	}

	public boolean existDownReminder(int lineNo, int upDown, String stopName) {
		ReminderEntity downReminderEntity = getDownReminder(lineNo, upDown,
				stopName);
		return downReminderEntity != null;
	}

	public void updateReminder(ReminderEntity reminderEntity) {
		if (dao == null)
			return;
		try {
			dao.update(reminderEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateReminderByUuid(String uuid, int flag) {
		if (dao == null)
			return;
		try {
			ReminderEntity reminderEntity = new ReminderEntity();
			QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
			Where<ReminderEntity, Integer> where = builder.where();
			where.eq("uuid", uuid);
			// Nothing to update when no row has this uuid.
			List<ReminderEntity> list = where.query();
			if (list == null || list.isEmpty()) {
				return;
			}
			// If several rows share this uuid, only the first one gets the new flag.
			reminderEntity = list.get(0);
			reminderEntity.setFlag(flag);
			dao.update(reminderEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int getReminderCountByType(int messageType) {
		try {
			QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
			Where<ReminderEntity, Integer> where = builder.where();
			where.eq("messageType", messageType).and()// messageType
					.eq("cityNo", AppUtil.getPreCityNo());
			// Counts by loading every matching row and taking the list size. A result of -1
			// signals a SQL failure, which is different from a real count of 0.
			return where.query().size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public int getReminderCountByTypeAndLineName(int messageType,
			String lineName) {
		try {
			QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
			Where<ReminderEntity, Integer> where = builder.where();
			where.eq("messageType", messageType).and()// messageType
					.eq("lineName", lineName).and()// lineName
					.eq("cityNo", AppUtil.getPreCityNo());
			// Works like getReminderCountByType, with an extra lineName condition.
			return where.query().size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	// 查询到站提醒数据库中type=2的项，用于查到站提醒中的下车提醒
	public ReminderEntity getDownReminderByType() {
		try {
			QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
			Where<ReminderEntity, Integer> where = builder.where();
			where.eq("messageType", 2).and()// messageType=2的数据
					.eq("cityNo", AppUtil.getPreCityNo());// cityNo地址
			List<ReminderEntity> list;
			list = where.query();
			if (list == null || list.isEmpty()) {
				return null;
			}
			// Returns the first type-2 row for the current city, or null when there is none.
			return list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}

	// 根据uuid删除当前城市的提醒
	public void deleteReminderByUuid(String uuid) {
		if (dao == null)
			return;
		try {
			QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
			Where<ReminderEntity, Integer> where = builder.where();
			where.eq("cityNo", AppUtil.getPreCityNo()).and()
					.eq("uuid", uuid);
			// Deletes each row of the current city that has this uuid; rows with the same uuid in
			// other cities are kept.
			List<ReminderEntity> list = where.query();
			dao.delete(list);
		} catch (SQLException e) {
			e.getStackTrace();
		}
	}

	public void deleteReminder(ReminderEntity upEntity) {
		if (dao == null)
			return;
		try {
			dao.delete(upEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 查询当前城市所有的uuid，格式为:上车A,B..._到站A,B...
	public String getAllUuid() {
		String uuid = "";
		if (dao == null)
			return uuid;
		try {
			QueryBuilder<ReminderEntity, Integer> builder = dao.queryBuilder();
			Where<ReminderEntity, Integer> where = builder.where();
			where.eq("cityNo", AppUtil.getPreCityNo());
			List<ReminderEntity> list = where.query();
			// Rows whose message type is neither 4 nor 3, such as type 2, are left out of the
			// result.
			List<ReminderEntity> upDownList = new ArrayList<ReminderEntity>();
			List<ReminderEntity> arriverList = new ArrayList<ReminderEntity>();
			// 将上车和到站分成两个表
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getMessageType() == 4) {
					upDownList.add(list.get(i));
				} else if (list.get(i).getMessageType() == 3) {
					arriverList.add(list.get(i));
				}
			}
			// 拼接上车的uuid
			if (upDownList.size() != 0) {
				for (int j = 0; j < upDownList.size(); j++) {
					// Joins the type-4 uuids with commas, copying the first one without a leading
					// comma.
					if (uuid.equals("")) {
						uuid = upDownList.get(j).getUuid();
					} else {
						uuid = uuid + "," + upDownList.get(j).getUuid();
					}
				}
			}
			// 拼接到站的uuid
			if (arriverList.size() != 0) {
				for (int i = 0; i < arriverList.size(); i++) {

					// The underscore is always placed before the first type-3 uuid, even when
					// there is no type-4 uuid. Example: type-4 uuids a and b with type-3 uuids c
					// and d give "a,b_c,d"; only c gives "_c"; only a and b give "a,b" with no
					// underscore.
					if (i == 0) {
						uuid = uuid + "_" + arriverList.get(i).getUuid();
					} else if (i != 0) {
						uuid = uuid + "," + arriverList.get(i).getUuid();
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return uuid;

	}

}
