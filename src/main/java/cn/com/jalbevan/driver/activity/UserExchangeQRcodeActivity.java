/*
 * Requests an exchange QR code once at creation and shows it in ivImg when an ACTION_QRCODE
 * broadcast delivers the Base64 image in the "img" extra. The receiver is registered before the
 * request is sent and unregistered in onDestroy.
 */
package cn.com.jalbevan.driver.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ImageView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base64.Base64;
import cn.com.jalbevan.driver.callBack.UserExchangeQRcodeCallBack;
import cn.com.jalbevan.handler.NetAboutCarHandler;

import com.bumptech.glide.Glide;

/**
 *下载二维码页面
 */
public class UserExchangeQRcodeActivity extends Activity {
	private ImageView ivImg;
	private NetAboutCarHandler netAboutCarHandler = new NetAboutCarHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById looks up its views.
		setContentView(R.layout.activity_userexchange_qrcode);

		initView();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_QRCODE");
		registerReceiver(receiver, intentFilter);
		// Sends a fixed argument array, not values taken from the intent or the login record.
		netAboutCarHandler.userExchangeQRcode(this, new UserExchangeQRcodeCallBack(
				UserExchangeQRcodeActivity.this), new Object[]{411, 34, "12"});
	}

	

	private void initView() {
		ivImg = (ImageView) findViewById(R.id.ivImg);

	}



	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_QRCODE")) {
				String s = intent.getStringExtra("img");
				//解码后得到二维码图片
				byte[] bytes = Base64.decode(s);
				// Each broadcast replaces the image with the newly decoded bytes.
				Glide.with(UserExchangeQRcodeActivity.this).load(bytes).into(ivImg);
					
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserExchangeQRcodeActivity.this.unregisterReceiver(receiver);
	}
}
