/*
 * Handles the server reply to a coupon QR code request. When the state code parsed from a non-null
 * result is "N0001" and the parsed payload is not null, the payload is broadcast as extra "img"
 * under action "ACTION_QRCODE". A null payload is only logged, and any other state code shows the
 * no-coupon toast. A null result does nothing.
 */
package cn.com.jalbevan.driver.callBack;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.com.jalbevan.R;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.utils.ToastUtils;

import java.io.File;

public class UserExchangeQRcodeCallBack implements AppCallback{
	public static final String Tag = UserExchangeQRcodeCallBack.class.getSimpleName();
	private Context context;
	private File file;
	public UserExchangeQRcodeCallBack(Context context){
		this.context = context;
	}

	@Override
	public void call(Object result) {
		if(result!=null){
			Log.e("result", result.toString());
			String userCouponState = (String) DataParse.satePaese(result, false);
			if (!TextUtils.isEmpty(userCouponState) && userCouponState.equals("N0001")) {
				String couponStr = (String) DataParse.parse(result);
				if (couponStr != null) {
					String img = couponStr.toString();
					Intent intent = new Intent();
					intent.putExtra("img", img);
					intent.setAction("ACTION_QRCODE");
					// Setting the package limits the broadcast to receivers in this app's own
					// package.
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
					
				}else{
					Log.e(Tag, "无数据");
				}
			}else{
				Log.e(Tag, "兑换状态异常");
				ToastUtils.show(context,R.string.no_coupon);
			}
		}
	}

	
}
