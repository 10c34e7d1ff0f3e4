/*
 * Submits a points exchange to WebService on a worker thread of the inherited service and passes
 * the result, with an AppHandler built with true, to sendData.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 积分兑换 ticket服务器获取
 */
public class UserExchangeGoodsHandler extends BaseHandler {

	/**
	 * 积分兑换接口
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 *            0.放卡站点ID 1.用户登录ID 2.兑换产品KEY 3.产品数量 4. 数据来源 5.导入时间 6. 交易流水号 7.备注
	 */
	public <T> Future<?> userExchangeGoods(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback, true);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Layout by code: Integers at 0–3, Strings at 4–7. Passing a Long or a String
				// where an Integer is expected throws ClassCastException.
				T result = (T) WebService.userExchangeGoods((Integer) param[0],
						(Integer) param[1], (Integer) param[2],
						(Integer) param[3], (String) param[4],
						(String) param[5], (String) param[6],
						(String) param[7]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}
}
