/*
 * Runs notice requests off the calling thread. Each method follows the same steps: it wraps the
 * caller's callback in an AppHandler, puts one lookup in a Runnable, submits it to the inherited
 * service, and passes the result to sendData with that handler. Only the title request writes
 * shared state: it stores the current time string under a preferences key chosen by notice type.
 * Content requests ask the NoticeDao first, so an id it reports as read never reaches WebService.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.dao.helper.NoticeDao;
import cn.com.jalbevan.network.WebService;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.TimeUtils;

import java.util.concurrent.Future;

/**
 * 公共消息
 */
public class NoticeHandler extends BaseHandler {

	/**
	 * One DAO per handler instance, used from worker threads by getNoticeInfo.
	 */
	private NoticeDao dao = new NoticeDao();

	/**
	 * 获取未读的公共消息数量 <br>
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 */
	public <T> Future<?> getNoticeCountByTimeNew(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// param needs an Integer at 0 and a String at 1. A wrong type throws
				// ClassCastException on the worker thread, not in the caller.
				T result = (T) WebService.getNoticeCountByTimeNew(
						(Integer) param[0], (String) param[1]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	public <T> Future<?> getNoticeTitleByTime(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback,
				false);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				LogUtils.d("从网络上请求公告数据");
				// Unboxed once because the type is used twice: for the request and for the
				// preferences key. A null here throws NullPointerException.
				int type = (Integer) param[0];
				T result = (T) WebService.getNoticeTitleByTime(type,
						(String) param[1]);
				// Written after the request returns, whatever it returned, so the key holds the
				// time of the last fetch for this type.
				PreferencesUtils.putString(context,
						CityCommon.getNoticeSP(type), TimeUtils
								.getCurrentTimeInString());
				sendData(handler, result);

			}
		};
		return service.submit(runnable);
	}

	public <T> Future<?> getNoticeInfo(final Context context,
			AppCallback<T> callback, final int[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				T result = null;
				// 本地缓存-判断是否阅读过
				int id = param[1];
				if (dao.isRead(id)) {
					LogUtils.d("从数据库中获取公告内容");
					// A read notice gives the empty string, not null, as the result.
					result = (T) "";
				} else {
					LogUtils.d("从网络上获取公告内容");
					result = (T) WebService.getNoticeById(param[0], id);
				}
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
}
