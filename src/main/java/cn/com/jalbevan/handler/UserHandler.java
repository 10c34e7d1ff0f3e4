/*
 * Runs account requests: verify code, registration, forgotten and changed password, and login.
 * Each method builds an AppHandler from the context and callback with the two-argument
 * constructor. It wraps a single WebService call in a Runnable, submits it to the inherited
 * service, and hands the result to sendData. No state is shared between the methods, and the
 * Future from service.submit is returned so the caller can track or cancel the task. Each method
 * casts param elements by position, so the array layout is the contract. A wrong length or type
 * fails on the worker thread, not at the call.
 */
package cn.com.jalbevan.handler;

import android.content.Context;

import cn.com.jalbevan.network.WebService;

import java.util.concurrent.Future;

/**
 * 用户 ticket服务器获取
 */
public class UserHandler extends BaseHandler {

	/**
	 * 获取验证码，绑定用，
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 */
	public <T> Future<?> getBusTable(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Calls WebService.getVerifyCode, not a timetable service, with four Strings from
				// param[0..3].
				T result = (T) WebService.getVerifyCode((String) param[0],
						(String) param[1], (String) param[2],
						(String) param[3]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 用户注册 ,用户注册信息提交 <br>
	 *
	 * @param context
	 * @param callback
	 * @param param
	 *            0: 1：用户类型(1：账号,2：邮箱，3：手机号，4：身份证，5：学生证，6：会员卡,7:银行卡)
	 *            2：为第一个证件号码，4为身份证号，6为会员卡号，5为学生证号，7为银行卡号等
	 * @param param
	 *            3：为第二个证件号码，4为null，6为null，5为null，7为银行卡户主姓名 4：登录密码 5：验证码 6：第一个卡类型
	 *            7：第二个卡类型
	 * @return
	 */
	public <T> Future<?> userRegister(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Same layout and WebService call as RegisterHandler.userRegister: Strings at 0–4
				// and 6–9, Integers at 5 and 10. The documented indices above differ from this, so
				// follow the casts.
				T result = (T) WebService.userRegister((String) param[0],
						(String) param[1], (String) param[2],
						(String) param[3], (String) param[4],
						(Integer) param[5], (String) param[6],
						(String) param[7], (String) param[8],
						(String) param[9], (Integer) param[10]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	public <T> Future<?> userForgetPwd(final Context context,
			AppCallback<T> callback, final String[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// param is typed String[], so no casts are needed. Only its first three elements
				// are sent.
				T result = (T) WebService.userForgetPwd(param[0], param[1],
						param[2]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	public <T> Future<?> userChgPwd(final Context context,
			AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Layout: String at 0, Integer at 1, Strings at 2 and 3.
				T result = (T) WebService.userChgPwd((String) param[0],
						(Integer) param[1], (String) param[2],
						(String) param[3]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

	/**
	 * 用户登录
	 * 
	 * @param context
	 * @param callback
	 * @param param
	 *            0：用户登录类型（1：账号，2：邮箱，3：手机号，4：身份证，5：学生证，6：会员卡,7:银行卡）
	 *            1:用户登录账号（根据用户登录类型，以下判定条件相应用）
	 *            1:为账号（并包含第一个带设置密码和自动验证码参数）
	 *            2、3、5、6：第一个带设置密码和自动验证码参数
	 *            4：第一个带设置密码，第二个为身份证姓名，第三个为自动验证码（为验证码一中的返回key值）
	 *            7：第一个为银行帐号，第二个为银行户主姓名，第三个为自动验证码（为验证码一中的返回key值）
	 * @param param
	 *            2:用户登录密码（类型为1、2、3、5、6、7使用）
	 * @param param
	 *            3:第二个登录用户名（照类型4：为身份证姓名，类型7：为户主姓名）
	 * @param param
	 *            4:自动验证码（为验证码一中的返回key值（除类型1、2、3、6外）） 6:第一个卡类型
	 * @param param
	 *            7:第二个卡类型
	 */
	public <T> Future<?> login(final Context context, AppCallback<T> callback, final Object[] param) {
		final AppHandler<T> handler = new AppHandler<T>(context, callback);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The code reads eight elements: Strings at 0–4, Integer at 5, Strings at 6 and 7.
				// Where the javadoc numbering differs, this layout is what the casts enforce.
				T result = (T) WebService.login((String) param[0],
						(String) param[1], (String) param[2],
						(String) param[3], (String) param[4],
						(Integer) param[5], (String) param[6],
						(String) param[7]);
				sendData(handler, result);
			}
		};
		return service.submit(runnable);
	}

}
