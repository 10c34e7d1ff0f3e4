/*
 * Hosts a search box whose text decides which fragment fills R.id.container. Empty text shows
 * HistoryFragment, and any other text shows StopLineFragment built with the typed query. Both
 * fragments, and the box's hint, depend on the caller's simple class name, which the launching
 * intent must supply as the "activity" extra. Each text change checks connectivity first. A touch
 * that lands outside the focused EditText hides the soft keyboard.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.com.jalbevan.R;
import cn.com.jalbevan.fragment.HistoryFragment;
import cn.com.jalbevan.fragment.StopLineFragment;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.view.SystemBarTintManager;

public class SearchActivity extends FragmentActivity implements View.OnClickListener{
	private EditText stoplinesearch;
	private ImageButton back;
	
	private Intent intent;
	private String comeFrom ;
	
	private FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
        getWindow().setBackgroundDrawable(null);
		intent = getIntent();
		// Precondition: the intent must carry extras containing "activity", because initView calls
		// equals on comeFrom straight away.
		comeFrom = intent.getExtras().getString("activity");
		
		 // Must run before the listener is attached, because initView assigns stoplinesearch and
		 // fm, which the listener and changeFragment use.
		 initView();
		 
		 stoplinesearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every keystroke creates and swaps in a fresh fragment. When offline, only a
					// toast appears and the current fragment stays.
					if(ConnectionDetector.isConnection(SearchActivity.this)) {
						if(s.length() == 0){
							 changeFragment(new HistoryFragment(comeFrom,SearchActivity.this));
						}else{
							changeFragment(new StopLineFragment(s.toString(), comeFrom,SearchActivity.this));
						}
					}else {
						ToastUtils.show(SearchActivity.this, R.string.no_network);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	}


	public void initSystemBar() {
		if (Build.VERSION.SDK_INT > 18) {//4.4系统以上
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= flagTranslucentStatus;
			window.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.black);
		}
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		stoplinesearch = (EditText) this.findViewById(R.id.stoplinesearch);
		back = (ImageButton) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		
		
		fm = getSupportFragmentManager();
		 changeFragment(new HistoryFragment(comeFrom,this));
		 LogUtils.i("comeFrom======", comeFrom);
		 // SearchBuslineActivity passes its simple name, so it gets the stop hint. An unrecognised
		 // caller falls through to the generic hint.
		 if(comeFrom.equals("BookReminderActivity"))
			 stoplinesearch.setHint(getResources().getString(R.string.search_line_hint));
		 else if(comeFrom.equals("SearchBuslineActivity"))
			 stoplinesearch.setHint(getResources().getString(R.string.search_stop_hint));
		 else
			 stoplinesearch.setHint(getResources().getString(R.string.searchhint));
	}

	@Override
	protected void onResume() {
		super.onResume();
		comeFrom = getIntent().getExtras().getString("activity");
	}
	
	@Override
	protected void onPause() {
		ToastUtils.cancelToast();
		super.onPause();
	}

	/**
	 * replace keeps exactly one fragment in the container. commitAllowingStateLoss lets a text
	 * change arriving after state is saved commit without throwing.
	 */
	private void changeFragment(Fragment f) {
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.container,f);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Acts only on ACTION_DOWN, and always passes the event on to super so normal touch
		// handling continues.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, event)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(event);
	}
	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * bounds. A non-EditText focus or any exception yields false, so the keyboard stays.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		try {
			//ScrollView、LinearLayout等有子View的布局位置作监听处理
			v.getParent().requestDisallowInterceptTouchEvent(true);
			if (v != null && (v instanceof EditText)) {
				int[] l = { 0, 0 };
				v.getLocationInWindow(l);
				int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
						+ v.getWidth();
				// The bounds test uses strict inequalities, so a touch exactly on an edge counts
				// as outside. Example: a field at left 40, top 100, 600 wide and 80 high covers
				// 40<x<640 and 100<y<180, so a touch at (700,150) returns true.
				if (event.getX() > left && event.getX() < right
						&& event.getY() > top && event.getY() < bottom) {
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A null token means there is no window to hide the keyboard from, so the call is skipped.
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	
}
