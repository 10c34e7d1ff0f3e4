/*
 * Shows the transfer plans between a start and an end station on three swipeable tabs. The header
 * shows "start→end", with the arrow character drawn as an image span. Each page is a
 * SaveBuslineFragment built with a plan index of 1 to 3 and both station names. The tab strip is
 * bound to the pager and then styled. A broadcast receiver registered in onCreate and unregistered
 * in onDestroy lets other screens close this one.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.fragment.SaveBuslineFragment;
import cn.com.jalbevan.view.MyImageSpan;
import cn.com.jalbevan.widget.PagerSlidingTabStripBusline;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 换乘方案activity tab view切换
 * 
 */
public class BuslinePlanSelectActivity extends BaseAppCompatActivity {

	public static final String KEY_POSITION = "POSITION";

	private PagerSlidingTabStripBusline tabs;
	private DisplayMetrics dm;
	private Context context;
	private TextView exchange_plan_tv;
	private String startstation = "";
	private String endstation = "";

	private ArrayList<Fragment> fragmentsList;

	@Override
	protected int getLayoutId() {
		return R.layout.busline_plan_select_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		this.dm = getResources().getDisplayMetrics();
		fragmentsList = new ArrayList<Fragment>();
		context = this;
		Bundle extras = getIntent().getExtras();
		// The station names are read only when a "start" key is present; without it, both stay
		// empty, and the header shows just the arrow.
		if (extras != null && (extras.containsKey("start"))) {
			startstation = extras.getString("start");
			endstation = extras.getString("end");
		}

		// 注册关闭页面的广播
		IntentFilter closeIntentFilter = new IntentFilter();
		// Any screen that sends this action closes the activity through closeReceiver.
		closeIntentFilter.addAction("ACTION_CLOSE_BUSLINEPLANSELECT");
		registerReceiver(closeReceiver, closeIntentFilter);

		initTitle();
		
		tabs = (PagerSlidingTabStripBusline) findViewById(R.id.tabs_busline);
		exchange_plan_tv = (TextView) findViewById(R.id.exchange_plan_tv);

		String changeStr = startstation + "→" + endstation;
		SpannableStringBuilder spanStr = new SpannableStringBuilder(changeStr);
		// Each "→" in the header text is covered by a span that draws the arrow image in place of
		// the character.
		Pattern p = Pattern.compile("→");
		Matcher m = p.matcher(changeStr);
		MyImageSpan span = new MyImageSpan(context, R.drawable.jiantouyou);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			spanStr.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		exchange_plan_tv.setText(spanStr);

		ViewPager pager = (ViewPager) findViewById(R.id.pager_busline);
		// One page on each side of the current page is kept alive.
		pager.setOffscreenPageLimit(1);
		// Plan indexes 1, 2 and 3 are passed to the fragments, and their order matches the tab
		// titles.
		for (int i = 1; i < 4; i++) {
			Fragment fragment = new Fragment();
			fragment = SaveBuslineFragment.newInstance(i, startstation, endstation);
			fragmentsList.add(fragment);
		}
		
		if (fragmentsList != null) {
			pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragmentsList));
			pager.setCurrentItem(0);
			tabs.setViewPager(pager);
		}

		setTabsValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	private void initTitle() {
		setToolBarTitle(this.getString(R.string.exchangebusline_title));
	}

	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {

		tabs.setShouldExpand(true);
		tabs.setDividerColor(this.getResources().getColor(R.color.transparent));
		// An underline height of 0dp hides the strip's underline, leaving only the 4dp indicator.
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setIndicatorWidth(60);
		// The 16sp size is converted to pixels for the current display before it is passed on.
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColorResource(R.color.theme_title_color1);
		tabs.setSelectedTextColorResource(R.color.theme_title_color1);
		tabs.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(fragmentsList != null){
			fragmentsList.clear();
		}
		if(closeReceiver != null){
			unregisterReceiver(closeReceiver);
		}
	}

	/**
	 * Supplies the pages to the pager; the page count comes from the titles array, so that array
	 * must not have more entries than fragmentsList, or getItem goes out of bounds.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] titles = getResources().getStringArray(R.array.change_titles);
		public FragmentManager fm;
		private ArrayList<Fragment> fragmentsList;

		public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
			super(fm);
			this.fm = fm;
			this.fragmentsList = fragmentsList;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//取消回到顶部的选项
		return true;
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("ACTION_CLOSE_BUSLINEPLANSELECT")){
				finish();
			}
		}
	};

}
