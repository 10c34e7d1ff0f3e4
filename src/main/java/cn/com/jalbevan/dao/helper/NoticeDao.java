/*
 * Keeps notices in a local table with a read flag. Queries cover the current city number from
 * AppUtil.getPreCityNo() together with rows whose city is ALLCITY (0). Saving forces the flag to
 * unread, and updateNotice or setNoticeRead flip it to read. The newest row for city 0 and the
 * newest row for the current city are fetched separately and joined into one time string by
 * getNoticeTime. SQL failures are printed and swallowed, so callers get empty lists, null, false
 * or blank entities.
 */
package cn.com.jalbevan.dao.helper;

import cn.com.jalbevan.model.NoticeEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticeDao {

	/**
	 * Values stored in the flag column: saveNotice writes UNREAD, updateNotice and setNoticeRead
	 * write READ, and isRead compares against READ.
	 */
	private final int READ = 1;
	private final int UNREAD = 0;
	private final int ALLCITY = 0;
	private DatabaseHelper helper;
	private Dao<NoticeEntity, Integer> dao;

	public NoticeDao() {
		try {
			helper = DatabaseHelper.getHelper();
			dao = helper.getDao(NoticeEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveNotice(NoticeEntity noticeEntity) {
		if (dao == null)
			return;
		try {
			// The flag is overwritten before the insert, so any flag the caller set is discarded
			// and a newly created notice starts unread.
			noticeEntity.setFlag(UNREAD);
			dao.createIfNotExists(noticeEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void saveNotices(List<NoticeEntity> lists) {
		for (NoticeEntity entity : lists) {
			saveNotice(entity);
		}
	}

	public List<NoticeEntity> getAllNotice() {
		List<NoticeEntity> list = new ArrayList<NoticeEntity>();
		try {
			QueryBuilder<NoticeEntity, Integer> builder = dao.queryBuilder()
					.orderBy("time", false);
			// Matches rows for the current city or city 0, newest time first, because orderBy is
			// called with ascending set to false.
			Where<NoticeEntity, Integer> where = builder.where();
			where.or(where.eq("city", AppUtil.getPreCityNo()), where.eq("city",
					ALLCITY));
			list = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public NoticeEntity getNoticeById(int id) {
		if (dao == null)
			return null;
		try {
			return dao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean haveUnRead() {
		boolean haveUnRead = false;
		QueryBuilder<NoticeEntity, Integer> builder = dao.queryBuilder();
		Where<NoticeEntity, Integer> where = builder.where();
		try {
			where.or(where.eq("city", AppUtil.getPreCityNo()),
					where.eq("city", ALLCITY)).and().eq("flag", UNREAD);
			// The and() applies to the whole or-group, giving (city = current OR city = 0) AND
			// flag = UNREAD. Every matching row is fetched only to test whether the list is empty.
			haveUnRead = !where.query().isEmpty();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return haveUnRead;
	}

	public NoticeEntity getCityAllLastTimeEntity() {
		// Starts from a blank entity, so the method returns that blank entity rather than null
		// when no city-0 row exists. Descending time order makes the first row the newest.
		NoticeEntity allLastTimeEntity = new NoticeEntity();
		QueryBuilder<NoticeEntity, Integer> builder = dao.queryBuilder()
				.orderBy("time", false);
		Where<NoticeEntity, Integer> where = builder.where();
		try {
			where.eq("city", ALLCITY);
			List<NoticeEntity> list = where.query();
			if (list != null && list.size() > 0) {
				allLastTimeEntity = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return allLastTimeEntity;
	}

	public NoticeEntity getCityLastTimeEntity() {
		NoticeEntity cityLastTimeEntity = new NoticeEntity();
		QueryBuilder<NoticeEntity, Integer> builder = dao.queryBuilder()
				.orderBy("time", false);
		Where<NoticeEntity, Integer> where = builder.where();
		try {
			where.eq("city", AppUtil.getPreCityNo());
			List<NoticeEntity> list = where.query();
			if (list != null && list.size() > 0) {
				cityLastTimeEntity = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cityLastTimeEntity;
	}

	public String getNoticeTime() {
		String cityLastTimeString = "";
		String allCityLastTimeString = "";
		// Each getter runs its query again when called. The getters return a blank entity instead
		// of null, but getTime() may still be null, and it is then replaced by an empty string.
		if (getCityLastTimeEntity() != null) {
			cityLastTimeString = getCityLastTimeEntity().getTime();
			if (cityLastTimeString == null) {
				cityLastTimeString = "";
			}
		}
		if (getCityAllLastTimeEntity() != null) {
			allCityLastTimeString = getCityAllLastTimeEntity().getTime();
			if (allCityLastTimeString == null) {
				allCityLastTimeString = "";
			}
		}
		// Example: a newest city time of A and no city-0 rows gives "A_"; with neither present the
		// result is "_".
		String startTime = cityLastTimeString + "_" + allCityLastTimeString;
		return startTime;
	}

	public boolean isRead(int id) {
		NoticeEntity noticeEntity = getNoticeById(id);
		if (noticeEntity == null) {
			return false;
		}

		if (noticeEntity.getFlag() == READ) {
			return true;
		}
		return false;
	}

	public void updateNotice(int noticeId, String content) {
		if (dao == null)
			return;
		try {
			NoticeEntity noticeEntity = getNoticeById(noticeId);
			if (noticeEntity == null)
				return;
			noticeEntity.setContent(content);
			// Replacing the content also marks the notice as read.
			noticeEntity.setFlag(READ);
			dao.update(noticeEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void setNoticeRead(NoticeEntity noticeEntity) {
		try {
			noticeEntity.setFlag(READ);
			dao.update(noticeEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void setAllNoticeRead(List<NoticeEntity> list) {
		for (NoticeEntity entity : list) {
			setNoticeRead(entity);
		}
	}

	public void deleteNotice(int noticeId) {
		try {
			dao.deleteById(noticeId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deleteAllNotice(List<NoticeEntity> list) {
		for (NoticeEntity entity : list) {
			// Deletes one row per entity by its id, with each deletion in a separate call.
			deleteNotice(entity.getId());
		}
	}
}
