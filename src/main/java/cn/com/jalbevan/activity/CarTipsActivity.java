/*
 * Shows a full-screen tip image that closes when tapped, while the back button is ignored. The
 * caller name is read from whichever of four known extras is present, and a later key overwrites
 * an earlier one.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;

public class CarTipsActivity extends BaseAppCompatActivity {

	private Intent intent;
	private ImageView iv_background;
	private String from;
	private Context context;

	@Override
	protected int getLayoutId() {
		return R.layout.car_tips;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		iv_background = (ImageView) findViewById(R.id.iv_background);

		intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && (bundle.containsKey("busActivity"))) {
			from = bundle.getString("busActivity");
		}
		if (bundle != null && (bundle.containsKey("settingActivity"))) {
			from = bundle.getString("settingActivity");
		}
		if (bundle != null && (bundle.containsKey("remindActivity"))) {
			from = bundle.getString("remindActivity");
		}
		if (bundle != null && (bundle.containsKey("searchActivity"))) {
			from = bundle.getString("searchActivity");
		}

		iv_background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
	}
}
