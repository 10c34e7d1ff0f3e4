/*
 * Shows a fixed service web page in a WebView under the R.string.service1 title. JavaScript is
 * enabled, the layout algorithm is set to single column, and the app cache is switched off before
 * the page loads.
 */
package cn.com.jalbevan.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;

public class ServiceActivity extends BaseAppCompatActivity {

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

		setToolBarTitle(getString(R.string.service1));

		WebView webView = (WebView) findViewById(R.id.wv_service);
		WebSettings webSettings = webView.getSettings();
		// SINGLE_COLUMN asks the WebView to fit the page content to the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 设置可以使用js脚本
		webSettings.setJavaScriptEnabled(true);

		// With the app cache off, each visit fetches the page afresh rather than reusing a stored
		// copy.
		webSettings.setAppCacheEnabled(false);
		// Loads the given URL.
		webView.loadUrl("http://www.transit.example/service/service.html");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.more_layout_service;
	}
}
