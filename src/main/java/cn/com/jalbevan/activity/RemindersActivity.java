/*
 * Shows three reminder lists, each backed by a ReminderAdapter built with a different type number
 * (4, 2 and 3) but the same lv_up and lv_book views, and reloads all three whenever the screen
 * resumes. The add button opens BookReminderActivity unless ReminderDao already reports three
 * reminders of type 3. A static field holds the latest instance, so other code can reach it
 * through getInstance, for example to call flush.
 */
package cn.com.jalbevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.ReminderAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.SetListViewHeight;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.widget.NoScrollListView;

public class RemindersActivity extends BaseAppCompatActivity {
	private ImageView image;
	private ListView lv_up,lv_down;
	private NoScrollListView lv_book;
	private int[] color_int = {R.color.theme_title_color1,
			R.color.theme_title_color2, R.color.theme_title_color3,
			R.color.theme_title_color4};
	private ImageButton reminder_ib_add;
	private ReminderAdapter reminderAdapter_up, reminderAdapter_down, reminderAdapter_book;
	ReminderDao dao = new ReminderDao();
	
	private View.OnClickListener backListener = new View.OnClickListener() {//返回监听
		@Override
		public void onClick(View paramAnonymousView) {
			RemindersActivity.this.finish();
		}
	};

	/**
	 * Set in onCreate to the newest instance and never cleared here, so getInstance returns the
	 * last screen created.
	 */
	public static RemindersActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		this.getWindow().setBackgroundDrawable(null);
		initView();
		this.reminderAdapter_up = new ReminderAdapter(this,4,lv_up,lv_book);
		lv_up.setAdapter(this.reminderAdapter_up);
	
		this.reminderAdapter_down = new ReminderAdapter(this,2,lv_up,lv_book);
		lv_down.setAdapter(this.reminderAdapter_down);
		
		this.reminderAdapter_book = new ReminderAdapter(this,3,lv_up,lv_book);
		lv_book.setAdapter(this.reminderAdapter_book);
		reminder_ib_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores a tap that DoubleClickUtil reports as a fast repeat, so one quick double
				// tap does not open the booking screen twice.
				if (DoubleClickUtil.isFastDoubleClick()){
					return;
				}
				// 预约提醒最多3条
				int count = dao.getReminderCountByType(3);
				// Three is the cap: with a count of 3 or more the toast is shown and nothing
				// opens.
				if(count >= 3){
					ToastUtils.show(RemindersActivity.this, R.string.reminders_toast_bookerr);
				}else{
					Intent intent = new Intent();
					intent.setClass(RemindersActivity.this, BookReminderActivity.class);
					startActivity(intent);
					
				}
			}
		});
	}
	
	private void initView(){
		setToolBarTitle(getString(R.string.reminders_title));
		lv_up = (ListView) this.findViewById(R.id.lv_up);
		lv_down = (ListView) this.findViewById(R.id.lv_down);
		lv_book = (NoScrollListView) this.findViewById(R.id.lv_book);

		reminder_ib_add = (ImageButton) this.findViewById(R.id.reminder_ib_add);
	}

	@Override
	public void onResume() {
		// flush runs before super.onResume; the adapters exist by then because onCreate built
		// them, and reloading here picks up reminders changed on other screens.
		flush();
		super.onResume();
	}

	// 重新加载所有提醒列表
	public void flush() {
		// Each adapter reloads and then notifies its list; afterwards only lv_up and lv_book are
		// resized to fit their rows, and lv_down keeps its height.
		reminderAdapter_up.loadData();
		reminderAdapter_up.notifyDataSetChanged();
		reminderAdapter_down.loadData();
		reminderAdapter_down.notifyDataSetChanged();
		reminderAdapter_book.loadData();
		reminderAdapter_book.notifyDataSetChanged();
		SetListViewHeight.setListViewHeightBasedOnChildren(lv_up);
		SetListViewHeight.setListViewHeightBasedOnChildren(lv_book);
	}

	public static RemindersActivity getInstance() {
		return activity;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.reminder_activity;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
}
