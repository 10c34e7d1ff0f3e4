/*
 * Lets the user create or edit a bus-stop reminder by picking a line, a stop with its direction,
 * the weekdays and a time of day, and then sends it to the server. The line and stop are picked in
 * other screens, and their results come back through onActivityResult. The weekdays and time are
 * picked in dialogs. When an existing reminder arrives in the intent, the form is filled from it
 * and isDelete is set, so saving first deletes the old reminder and then adds the new one. The
 * network calls run on a worker thread, and the result is posted back to the UI thread.
 */
package cn.com.jalbevan.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.common.LoadingDialog;
import cn.com.jalbevan.dao.helper.LineCollectDao;
import cn.com.jalbevan.dao.helper.LineDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.LineHandler;
import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.model.ReminderEntity;
import cn.com.jalbevan.network.MinaService;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 订车提醒
 * 
 */
public class BookReminderActivity extends BaseAppCompatActivity implements View.OnClickListener {

	/*********************** 界面控件 **********************/
	RelativeLayout br_rl_line, br_rl_stop, br_rl_riqi, br_rl_shijian;
	TextView br_tv_lineName, br_tv_stopName, br_tv_fangxiang, br_tv_riqi,
			br_tv_shijian;
	Button br_bt_save;
	
	/*********************** Intent传参 **********************/
	private Intent mIntent;
	
	/*********************** 全局变量 **********************/
	int lineNo = -1;
	String stopName;
	int stopSerial;
	String upDown_line;
	String endStopName;
	String week;
	String time;
	/**
	 * Weekday labels shown as the choices in the multi-choice dialog, in the same order as
	 * selected.
	 */
	String[] time_data;
	String[] time_handler;// 提醒时间选择展示客户端
	/**
	 * Weekday codes sent to the server, where index i holds code i+1; the dialog joins the chosen
	 * codes with trailing commas, so picking indexes 0 and 2 gives "1,3,".
	 */
	String[] time_alert = { "1", "2", "3", "4", "5", "6", "7" };// 提醒时间提交到服务器
	private int[] color_int = { R.color.theme_title_color1, R.color.theme_title_color2, R.color.theme_title_color3, R.color.theme_title_color4 };
	/**
	 * The reminder being edited, as passed in the intent; the worker thread deletes this old copy
	 * on the server before adding the new one.
	 */
	private ReminderEntity data;
	/**
	 * True only in edit mode and until the server confirms the delete of the old reminder; after
	 * that a retry only adds.
	 */
	private boolean isDelete = false;
	private LineEntity lineInfo;
	private LineDao lineDao = new LineDao();
	private LineCollectDao lineCollectDao = new LineCollectDao();
	private LineHandler lineHandler = new LineHandler();

	// 线路停靠站
	String upDown_stop;

	/**
	 * One flag per weekday code, where index i stands for code i+1; it is shared by the edit-mode
	 * parser, the weekday dialog and the summary text.
	 */
	private boolean[] selected = new boolean[] { false, false, false, false,
			false, false, false };

	private Context mContext;

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.bookreminder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		time_data = getResources().getStringArray(R.array.week);
		time_handler = getResources().getStringArray(R.array.time_handler);
		setToolBarTitle(this.getString(R.string.reminders_text_book));
		initView();
		// The stop row stays disabled while the line name still shows the "——" placeholder, so a
		// line must be picked before a stop; onActivityResult enables it once a line is returned.
		if(br_tv_lineName.getText().toString() == null || "——".equals(br_tv_lineName.getText().toString())){
			br_rl_stop.setEnabled(false);
		} else {
			br_rl_stop.setEnabled(true);
		}
	}

	private void initView() {
		br_rl_line = (RelativeLayout) findViewById(R.id.br_rl_line);
		br_tv_lineName = (TextView) findViewById(R.id.br_tv_lineName);
		br_rl_stop = (RelativeLayout) findViewById(R.id.br_rl_stop);
		br_tv_stopName = (TextView) findViewById(R.id.br_tv_stopName);
		br_tv_fangxiang = (TextView) findViewById(R.id.br_tv_fangxiang);
		br_rl_riqi = (RelativeLayout) findViewById(R.id.br_rl_riqi);
		br_tv_riqi = (TextView) findViewById(R.id.br_tv_riqi);
		br_rl_shijian = (RelativeLayout) findViewById(R.id.br_rl_shijian);
		br_tv_shijian = (TextView) findViewById(R.id.br_tv_shijian);
		br_bt_save = (Button) findViewById(R.id.br_bt_save);
		
		// 有传入值时， 表示是修改提醒 （点击item）
		mIntent = getIntent();
		// Edit mode: each field is copied from the stored reminder, and the selected flags are
		// rebuilt from its comma-separated week codes, so the weekday dialog opens with the saved
		// days ticked.
		if (mIntent.getSerializableExtra("reminder") != null) {
			isDelete = true;
			data = (ReminderEntity) mIntent.getSerializableExtra("reminder");
			br_tv_lineName.setText(data.getLineName());
			br_tv_stopName.setText(data.getStopName());
			br_tv_fangxiang.setText(data.getEndStop());
			upDown_stop = data.getUpDown().toString();
			String time_adp = "";
			String[] temp = data.getWeek().split(",");
			for (int i = 0; i < temp.length; i++) {
				if (temp[i].equals("1")) {
					time_adp += getString(R.string.reminders_week_1) + "\t";
					selected[0] = true;
				} else if (temp[i].equals("2")) {
					time_adp += getString(R.string.reminders_week_2) + "\t";
					selected[1] = true;
				} else if (temp[i].equals("3")) {
					time_adp += getString(R.string.reminders_week_3) + "\t";
					selected[2] = true;
				} else if (temp[i].equals("4")) {
					time_adp += getString(R.string.reminders_week_4) + "\t";
					selected[3] = true;
				} else if (temp[i].equals("5")) {
					time_adp += getString(R.string.reminders_week_5);
					selected[4] = true;
				} else if (temp[i].equals("6")) {
					time_adp += getString(R.string.reminders_week_6) + "\t";
					selected[5] = true;
				} else if (temp[i].equals("7")) {
					time_adp += getString(R.string.reminders_week_7) + "\t";
					selected[6] = true;
				}
			}
			// Five weekday codes 1 to 5 without 6 and 7 are shown as the working-day label, and
			// all seven are shown as the every-day label; any other set keeps the joined day
			// names.
			if (selected[0] && selected[1] && selected[2] && selected[3]
					&& selected[4] && !selected[5] && !selected[6]) {
				time_adp = getResources().getString(R.string.working_day);
			}
			if (selected[0] && selected[1] && selected[2] && selected[3]
					&& selected[4] && selected[5] && selected[6]) {
				time_adp = getResources().getString(R.string.everyday);
			}
			br_tv_riqi.setText(time_adp);
			br_tv_shijian.setText(data.getAlarmTime());

			lineNo = data.getLineNo();
			stopName = data.getStopName();
			upDown_line = String.valueOf(data.getUpDown());
			stopSerial = data.getStopSerial();
			week = data.getWeek();
			time = data.getAlarmTime();
			endStopName = data.getEndStop();
		} 
		br_rl_line.setOnClickListener(this);
		br_rl_stop.setOnClickListener(this);
		br_rl_riqi.setOnClickListener(this);
		br_rl_shijian.setOnClickListener(this);
		br_bt_save.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Taps that arrive too quickly after the previous one are dropped, so a double tap cannot
		// open two screens or dialogs.
		if (DoubleClickUtil.isFastDoubleClick()) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.br_rl_line:// 点击右侧时，直接跳到路线搜索页
			intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("activity", getClass().getSimpleName());
			intent.putExtras(bundle);
			// Request code 1 marks the line search result, which onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case R.id.br_rl_stop:// 选择车站
			intent = new Intent();
			intent.setClass(this, BRChooseStopActivity.class);
			bundle = new Bundle();
			bundle.putInt("lineNo", lineNo);
			bundle.putString("lineName", br_tv_lineName.getText().toString());
			bundle.putString("upDown", upDown_stop);

			intent.putExtras(bundle);
			// Request code 2 marks the stop chooser result, which carries the stop name, serial,
			// terminals and direction.
			startActivityForResult(intent, 2);
			break;
		case R.id.br_rl_riqi:// 时间选择（星期一到星期日）
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getResources().getString(R.string.date));
			// The selected array is passed as the checked items and is updated on every toggle, so
			// toggles made before Cancel stay in it and show the next time the dialog opens.
			builder.setMultiChoiceItems(time_data, selected,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							selected[which] = isChecked;
						}
					});
			builder.setPositiveButton(
					this.getResources().getString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DoubleClickUtil.isFastDoubleClick()) {
								return;
							}
							String time_adp = "";
							// week and the summary text are rebuilt from scratch on OK, so
							// unticking every day leaves week empty, which the save check then
							// rejects.
							week = "";
							for (int i = 0; i < selected.length; i++) {
								if (selected[i] == true) {
									time_adp += time_handler[i] + " ";
									week += time_alert[i] + ",";
								}
							}
							if (selected[0] && selected[1] && selected[2] && selected[3] && selected[4]
									&& !selected[5] && !selected[6]) {
								time_adp = getResources().getString(R.string.working_day);
							}
							if (selected[0] && selected[1] && selected[2] && selected[3] && selected[4]
									&& selected[5] && selected[6]) {
								time_adp = getResources().getString(R.string.everyday);
							}
							br_tv_riqi.setText(time_adp);
						}
					});
			builder.setNegativeButton(
					this.getResources().getString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			AlertDialog half_dialog = builder.create(); // 创建AlertDialog对象
			half_dialog.show(); // 显示对话框
			half_dialog.setCanceledOnTouchOutside(true);
			break;

		case R.id.br_rl_shijian:// 时钟

			final Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// The picker opens at the current time in 24-hour mode.
			TimePickerDialog dialog = new TimePickerDialog(this, 
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							c.setTimeInMillis(System.currentTimeMillis());
							c.set(Calendar.HOUR_OF_DAY, hourOfDay);
							c.set(Calendar.MINUTE, minute);
							c.set(Calendar.SECOND, 0);
							c.set(Calendar.MILLISECOND, 0);
							// Date.toString splits on ':' so that the first piece ends with the
							// two-digit hour and the second piece holds the minutes; for 9:05 the
							// result is "09:05".
							String[] time_str = c.getTime().toString().split(":");
							time = time_str[0].substring(time_str[0].length() - 2, time_str[0].length()) + ":"
									+ time_str[1];
						}
					}, hourOfDay, minute, true);
			dialog.show();
			// The label is refreshed on every dismissal; when the picker is cancelled, time keeps
			// its previous value, and that value is shown.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					br_tv_shijian.setText(time);

				}
			});
			break;

		case R.id.br_bt_save:// 保存设置
			// The checks run in form order (line, stop, days, time), and only the first missing
			// item is reported.
			if (lineNo == -1) {
				Toast.makeText(this,
						this.getResources().getString(R.string.select_one_line),
						Toast.LENGTH_SHORT).show();
			} else if (stopName == null) {
				Toast.makeText(this,
						this.getResources().getString(R.string.select_one_stop),
						Toast.LENGTH_SHORT).show();
			} else if (week == null || "".equals(week)) {
				Toast.makeText(
						this,
						this.getResources()
								.getString(R.string.select_remind_date),
						Toast.LENGTH_SHORT).show();
			} else if (time == null) {
				Toast.makeText(
						this,
						this.getResources().getString(
								R.string.select_remind_time), Toast.LENGTH_SHORT)
						.show();
			} else {
				ReminderEntity vo = new ReminderEntity();
				vo.setMessageType(3);
				vo.setCityNo(AppUtil.getPreCityNo());
				vo.setLineNo(lineNo);
				vo.setLineName(br_tv_lineName.getText().toString());
				// upDown_line comes from the stop chooser or from the edited reminder, and it must
				// parse as an integer here.
				vo.setUpDown(Integer.valueOf(upDown_line));
				vo.setStopName(stopName);
				vo.setStopSerial(stopSerial);
				vo.setFlag(1);
				vo.setWeek(week);
				vo.setAlarmTime(time);
				vo.setEndStop(endStopName);
				addUpReminder(vo, isDelete);
				// The button stays unclickable and the loading dialog stays open until the worker
				// thread posts its result, which blocks duplicate submissions.
				br_bt_save.setClickable(false);
				LoadingDialog.show(BookReminderActivity.this, false);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 添加一个闹钟提醒
	 */
	private void addUpReminder(final ReminderEntity reminder, final boolean isDelete) {
		// The network calls block, so they run on a new thread instead of the UI thread.
		new Thread() {
			@Override
			public void run() {
				boolean isDeleteTrue = true;
				boolean isSetTrue = false;
				if (isDelete) {
					// The old reminder (field data, not the new one) is deleted first. The add is
					// attempted only if that deletion succeeds; once it has, a retry only adds.
					isDeleteTrue = new MinaService().deleteReminder(data);
					BookReminderActivity.this.isDelete = !isDeleteTrue;
				}
				if (isDeleteTrue) {
					isSetTrue = new MinaService().addReminder(reminder);
				}
				// The outcome is shown on the UI thread, which owns the button and the dialog.
				final boolean isSet = isSetTrue;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isSet) {
							finish();
							br_bt_save.setClickable(true);
						} else {
							ToastUtils.show(mContext, R.string.setting_fail);
							br_bt_save.setClickable(true);
						}
						LoadingDialog.close();
					}
				});
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result Intent, for example when the user backs out of a picker, leaves the form
		// unchanged.
		if (data != null) {
			Bundle bd = data.getExtras();
			if (requestCode == 1) {
				br_tv_lineName.setText(bd.getString("lineName"));
				lineNo = data.getExtras().getInt("lineNo");
				// A new line invalidates the stop chosen earlier, so the stop and direction are
				// cleared and must be picked again.
				stopName = null;
				br_tv_stopName.setText("——");
				br_tv_fangxiang.setText("——");
				br_rl_stop.setEnabled(true);
				LogUtils.e("onActivityResult1", "onActivityResult1");
				// This refreshes upDown_stop for the new line before the user opens the stop
				// chooser.
				getLineInfo();
			} else if (requestCode == 2) {
				stopName = bd.getString("stopName");
				br_tv_stopName.setText(stopName);
				stopSerial = bd.getInt("serial");
				String tempStr = bd.getString("start") + getResources().getString(R.string.bound)
						+ bd.getString("end");
				br_tv_fangxiang.setText(tempStr);
				endStopName = bd.getString("end");// 活的的站文字，不是序号
				upDown_line = bd.getString("upDown");// 订车的时候，需要上行还是下行
				LogUtils.e("onActivityResult2", "onActivityResult2");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the server reply to a line-info request: the reply is parsed into lineInfo and its
	 * direction is stored in upDown_stop; when parsing fails, only a stack trace is printed and
	 * upDown_stop keeps its old value.
	 */
	class LineCallback implements AppCallback<Object> {
		@Override
		public void call(Object object) {
			if (object != null) {
				JSONObject jsonObj = (JSONObject) DataParse.parse(object);
				try {
					lineInfo = (LineEntity) JSONObjectPaser.parseItem(jsonObj, LineEntity.class);
					upDown_stop = lineInfo.getLineUpDown();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 获取线路信息 */
	private void getLineInfo() {
		// The local database is tried first and its first entry is used; the server is asked only
		// when no entry exists, and it answers later through LineCallback.
		List<LineEntity> lineInfoList = lineDao.getLine(lineNo);
		if (lineInfoList == null || lineInfoList.isEmpty()) {
		} else {
			lineInfo = lineInfoList.get(0);
			upDown_stop = lineInfo.getLineUpDown();
			return;
		}
		lineHandler.getLineInfByLineNo(this, new LineCallback(), new int[] {
				AppUtil.getPreCityNo(), lineNo }, false);
	}
}
