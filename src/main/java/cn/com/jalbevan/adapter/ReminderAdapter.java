/*
 * Lists the stored reminders of one message type: 2 and 4 are the down and up stop reminders, and
 * 3 is the timed reminder. loadData filters dao.getAllReminder() by messageType, and getView picks
 * the layout and click target for that type. The on/off button and the long-press delete each run
 * a MinaService call on a new thread. The result is posted to handler as a UIThread runnable,
 * which on success reloads the data and resizes lv_up and lv_book, and on failure shows a toast
 * through showToastInThread and PlayHandler.
 */
package cn.com.jalbevan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.BookReminderActivity;
import cn.com.jalbevan.activity.SetReminderActivity;
import cn.com.jalbevan.common.LoadingDialog;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.network.MinaService;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.SetListViewHeight;
import cn.com.jalbevan.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReminderAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * These view fields are shared by all rows and overwritten on each getView call, so after
	 * binding they point at the most recently built row.
	 */
	private TextView lineName, endStop, stopName, stopNum, week, alermTime;
	private ImageButton kg;
	private ListView lv_up, lv_book;
	/**
	 * all_data holds every reminder from the dao; data holds only those matching messageType and
	 * is what positions index into.
	 */
	private List<ReminderEntity> all_data = new ArrayList<ReminderEntity>();
	private List<ReminderEntity> data = new ArrayList<ReminderEntity>();
	private ReminderDao dao = new ReminderDao();
	private View reminderList;
	private int messageType;
	private PlayHandler baseHandler;
	/**
	 * Created with no Looper argument, so it runs posted UIThread results on the thread that built
	 * the adapter.
	 */
	Handler handler = new Handler();

	public interface getRefersh {
		void refersh();
	}

	public ReminderAdapter(Context context, int messageType, ListView lv_up,
			ListView lv_book) {
		// A non-Activity context gives a weak reference to null, and PlayHandler then drops every
		// toast message.
		baseHandler = new PlayHandler(context instanceof Activity ? (Activity) context : null);
		mContext = context;
		this.messageType = messageType;
		this.lv_up = lv_up;
		this.lv_book = lv_book;
		loadData();
	}

	/**
	 * Both lists are cleared and rebuilt, so repeated calls do not accumulate; list order follows
	 * the dao's order.
	 */
	public void loadData() {
		all_data.clear();
		data.clear();
		all_data = dao.getAllReminder();
		for (int i = 0; i < all_data.size(); i++) {
			if (all_data.get(i).getMessageType() == messageType) {
				data.add(all_data.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Each supported type inflates its own layout and looks up its own view ids; the code
		// after the switch relies on those shared fields having just been set.
		switch (messageType) {
		case 2:// 设置下行
			contentView = inflater.inflate(R.layout.item_reminder_down, null);
			if (contentView == null) {
				return contentView;
			}
			reminderList = (View) contentView
					.findViewById(R.id.item_reminder_down);
			lineName = (TextView) contentView
					.findViewById(R.id.item_reminder_down_tv_lineName);
			endStop = (TextView) contentView
					.findViewById(R.id.item_reminder_down_tv_endStopName);
			stopName = (TextView) contentView
					.findViewById(R.id.item_reminder_down_tv_downStopName);
			stopNum = (TextView) contentView
					.findViewById(R.id.item_reminder_down_Num);
			kg = (ImageButton) contentView
					.findViewById(R.id.item_reminder_down_ib_kg);
			// A stop count of 1 shows the bus-coming text; otherwise one less is shown between two
			// string parts, so a count of 4 displays 3.
			if (data.get(position).getStopNum() == 1) {
				stopNum.setText(R.string.bus_coming);
			} else {
				stopNum.setText(mContext
						.getString(R.string.reminders_stopNum_part1)
						+ (data.get(position).getStopNum() - 1)
						+ mContext.getString(R.string.reminders_stopNum_part2));
			}

			reminderList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(v.getContext(), SetReminderActivity.class);
					// Every value is put as a String, with the numeric fields converted, so
					// SetReminderActivity receives a HashMap of strings under "reminder".
					HashMap map = new HashMap();
					map.put("lineName", data.get(position).getLineName());
					map.put("lineNO", String.valueOf(data.get(position)
							.getLineNo()));
					map.put("upDown", String.valueOf(data.get(position)
							.getUpDown()));
					map.put("stopName", data.get(position).getStopName());
					map.put("stopSerial", String.valueOf(data.get(position)
							.getStopSerial()));
					map.put("endStop", data.get(position).getEndStop());
					intent.putExtra("reminder", map);
					v.getContext().startActivity(intent);
				}

			});
			break;
		case 3:// 定时
			contentView = inflater.inflate(R.layout.item_reminder_book, null);
			if (contentView == null) {
				return contentView;
			}
			reminderList = (View) contentView
					.findViewById(R.id.item_reminder_book);
			lineName = (TextView) contentView
					.findViewById(R.id.item_reminder_book_tv_lineName);
			endStop = (TextView) contentView
					.findViewById(R.id.item_reminder_book_tv_endStopName);
			stopName = (TextView) contentView
					.findViewById(R.id.item_reminder_book_tv_bookStopName);
			week = (TextView) contentView
					.findViewById(R.id.item_reminder_book_week);
			alermTime = (TextView) contentView
					.findViewById(R.id.item_reminder_book_alermtime);
			kg = (ImageButton) contentView
					.findViewById(R.id.item_reminder_book_ib_kg);

			// The week field is a comma-separated list of day codes, for example "1,3,5".
			String[] weeks = data.get(position).getWeek().split(",");
			StringBuilder weeksBuilder = new StringBuilder();
			StringBuilder tag = new StringBuilder();
			String[] weekNames = mContext.getResources().getStringArray(
					R.array.week);
			// Codes 1 to 7 map to weekNames entries 0 to 6, each followed by a tab, so
			// R.array.week needs at least seven entries; other codes still go into tag but add no
			// name.
			for (int i = 0; i < weeks.length; i++) {
				// 加上标记判断是否是一周中的每一天
				tag.append(weeks[i]);
				if (weeks[i].equals("1")) {
					weeksBuilder.append(weekNames[0]);
					weeksBuilder.append("\t");
				} else if (weeks[i].equals("2")) {
					weeksBuilder.append(weekNames[1]);
					weeksBuilder.append("\t");
				} else if (weeks[i].equals("3")) {
					weeksBuilder.append(weekNames[2]);
					weeksBuilder.append("\t");
				} else if (weeks[i].equals("4")) {
					weeksBuilder.append(weekNames[3]);
					weeksBuilder.append("\t");
				} else if (weeks[i].equals("5")) {
					weeksBuilder.append(weekNames[4]);
					weeksBuilder.append("\t");
				} else if (weeks[i].equals("6")) {
					weeksBuilder.append(weekNames[5]);
					weeksBuilder.append("\t");
				} else if (weeks[i].equals("7")) {
					weeksBuilder.append(weekNames[6]);
					weeksBuilder.append("\t");
				}
			}
			// 判断是工作日还是每天
			if ("12345".equals(tag.toString())) {
				weeksBuilder = new StringBuilder();
				weeksBuilder.append("工作日");
			} else if ("1234567".equals(tag.toString())) {
				weeksBuilder = new StringBuilder();
				weeksBuilder.append("每天");
			}
			week.setText(weeksBuilder.toString());
			alermTime.setText(data.get(position).getAlarmTime());
			reminderList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(v.getContext(), BookReminderActivity.class);
					ReminderEntity book = new ReminderEntity();
					// The stored entity itself is passed as the "reminder" extra.
					book = data.get(position);
					intent.putExtra("reminder", book);
					v.getContext().startActivity(intent);
				}
			});
			break;
		case 4:// 设置上行
			contentView = inflater.inflate(R.layout.item_reminder_up, null);
			if (contentView == null) {
				return contentView;
			}
			reminderList = (View) contentView
					.findViewById(R.id.item_reminder_up);
			lineName = (TextView) contentView
					.findViewById(R.id.item_reminder_up_tv_lineName);
			endStop = (TextView) contentView
					.findViewById(R.id.item_reminder_up_tv_endStopName);
			stopName = (TextView) contentView
					.findViewById(R.id.item_reminder_up_tv_upStopName);
			stopNum = (TextView) contentView
					.findViewById(R.id.item_reminder_up_Num);
			kg = (ImageButton) contentView
					.findViewById(R.id.item_reminder_up_ib_kg);
			if (data.get(position).getStopNum() == 1) {
				stopNum.setText(R.string.bus_coming);
			} else {
				stopNum.setText(mContext
						.getString(R.string.reminders_stopNum_part1)
						+ (data.get(position).getStopNum() - 1)
						+ mContext.getString(R.string.reminders_stopNum_part2));
			}

			reminderList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(v.getContext(), SetReminderActivity.class);
					HashMap map = new HashMap();
					map.put("lineName", data.get(position).getLineName());
					map.put("lineNO", String.valueOf(data.get(position)
							.getLineNo()));
					map.put("upDown", String.valueOf(data.get(position)
							.getUpDown()));
					map.put("stopName", data.get(position).getStopName());
					map.put("stopSerial", String.valueOf(data.get(position)
							.getStopSerial()));
					map.put("endStop", data.get(position).getEndStop());
					intent.putExtra("reminder", map);
					v.getContext().startActivity(intent);
				}

			});
			break;
		default:
			// An unsupported type returns the recycled view unchanged, possibly null, without
			// binding any data.
			return contentView;
		}

		lineName.setText(data.get(position).getLineName());
		endStop.setText(data.get(position).getEndStop());
		stopName.setText(data.get(position).getStopName());

		// Flag 1 shows the on image and any other flag shows the off image.
		if (data.get(position).getFlag() == 1) {
			kg.setImageResource(R.drawable.on);
		} else {
			kg.setImageResource(R.drawable.off);
		}

		// 开关按钮监听事件
		kg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (DoubleClickUtil.isFastDoubleClick()) {
					return;
				}
				LoadingDialog.show(v.getContext());
				// The entity is captured on the UI thread so the background thread changes the
				// same object that sits in data.
				final ReminderEntity reminder = data.get(position);
				new Thread() {
					public void run() {
						// 1 与 2 之间切换开关状态
						int res = reminder.getFlag();
						// 1 and 2 swap; any other flag is left as it is and sent unchanged.
						if (res == 1) {
							reminder.setFlag(2);
						} else if (res == 2) {
							reminder.setFlag(1);
						}
						MinaService ms = new MinaService();
						// This local boolean shadows the data field inside the thread.
						boolean data = ms.updateReminder(reminder);
						UIThread uiTh = new UIThread();
						// Passing kg marks the result as a toggle, and UIThread uses that to
						// choose the failure message.
						uiTh.setResult(data, reminder.getFlag(), v, kg);
						handler.post(uiTh);
					};
				}.start();
			}
		});

		reminderList.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						v.getContext());
				builder.setTitle(R.string.reminders_delete_title);
				builder.setMessage(R.string.reminders_delete_message);
				builder.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (DoubleClickUtil.isFastDoubleClick()) {
									return;
								}
								new Thread() {
									public void run() {
										MinaService ms = new MinaService();
										// ReminderAdapter.this.data is needed because the local
										// boolean named data shadows the field.
										boolean data = ms
												.deleteReminder(ReminderAdapter.this.data
														.get(position));
										UIThread uiTh = new UIThread();
										// The single-argument setResult leaves kg null, which
										// marks this as a delete result.
										uiTh.setResult(data);
										handler.post(uiTh);
									};
								}.start();
							}
						});
				builder.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.create().show();
				return true;
			}
		});
		return contentView;
	}

	/**
	 * Runnable posted to handler that carries a background result back to the UI thread.
	 */
	class UIThread implements Runnable {
		boolean result;
		ReminderEntity reminder;
		int flag;
		View v;
		ImageButton kg;

		public void setReminder(ReminderEntity reminder) {
			this.reminder = reminder;
		}

		public void setResult(boolean result, int flag, View v, ImageButton kg) {
			this.result = result;
			this.flag = flag;
			this.v = v;
			this.kg = kg;
		}

		public void setResult(boolean result) {
			this.result = result;
		}

		@Override
		public void run() {
			// Closes the loading dialog the toggle opened; the delete path also reaches this
			// close.
			LoadingDialog.close();
			if (result) {
				// 更新成功
				loadData(); // 重新从数据库加载数据
				ReminderAdapter.this.notifyDataSetChanged(); // 更改界面
				SetListViewHeight.setListViewHeightBasedOnChildren(lv_up);
				SetListViewHeight.setListViewHeightBasedOnChildren(lv_book);
			} else {
				// kg is only set by the four-argument setResult, so it separates a failed toggle
				// from a failed delete.
				if (kg != null) {
					showToastInThread(mContext
							.getString(R.string.reminders_change_errtoast));
				} else {
					showToastInThread(mContext
							.getString(R.string.reminders_delete_errtoast));
				}
			}

		}

	}

	/**
	 * Wraps the text in a what-0 message under the "Msg" key and sends it to baseHandler, which
	 * shows it as a toast.
	 */
	public void showToastInThread(String msg) {// 子线程中调用Toast的方法
		Message message = baseHandler.obtainMessage(0);
		Bundle data = new Bundle();
		data.putString("Msg", msg);
		message.setData(data);
		baseHandler.sendMessage(message);
	}

	/**
	 * Keeps only a weak reference to the activity, so a pending message does not hold the activity
	 * in memory.
	 */
	private class PlayHandler extends Handler {
		WeakReference<Activity> mActivity;

		PlayHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity theActivity = mActivity.get();
			// Messages arriving after the activity is collected, or when none was given, are
			// dropped.
			if (theActivity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// Only what 0 is handled; the toast uses mContext, not the activity read from the
				// weak reference.
				ToastUtils.show(mContext, msg.getData().getString("Msg"));
				break;
			}

		}

	}

}
