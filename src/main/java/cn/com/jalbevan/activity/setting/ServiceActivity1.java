/*
 * Shows a second fixed service web page in a WebView under the R.string.service2 title, with the
 * same settings as ServiceActivity. It also uses the same more_layout_service layout and
 * wv_service view, and differs only in the title and the page it loads.
 */
package cn.com.jalbevan.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;

public class ServiceActivity1 extends BaseAppCompatActivity {

	private int[] color_int = new int[] { R.color.theme_title_color1, R.color.theme_title_color2,
			R.color.theme_title_color3, R.color.theme_title_color4 };
	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setToolBarTitle(getString(R.string.service2));
		// The settings are applied before loadUrl so that the first page load already runs with
		// JavaScript on and the cache off.
		WebView webView = (WebView) findViewById(R.id.wv_service);
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		// 禁用http缓存
		webSettings.setAppCacheEnabled(false);
		webView.loadUrl("http://www.transit.example/service/service1.html");

	}

	@Override
	protected int getLayoutId() {
		return R.layout.more_layout_service;
	}
}
