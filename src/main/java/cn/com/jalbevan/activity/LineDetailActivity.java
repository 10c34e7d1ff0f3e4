/*
 * Shows one bus line's stops and live vehicle positions for one direction, and keeps them
 * refreshed while the screen is in front. Callers from search or favourites first get location
 * permission and a location fix, then ask the server for the nearest stop. Other callers go
 * straight to line data. The chain then runs from line info to the stop list, then show(), then
 * the vehicle query, and each step starts from the previous step's callback. Stops and buses are
 * kept in shared AppUtil collections that BoardView draws from, and a Timer repeats the vehicle
 * query between onResume and onPause.
 */
package cn.com.jalbevan.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.googleactivity.RealMapActivityGoogle;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.app.MyInteractionExpressAdCallBack;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.dao.helper.BusStopDao;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.dao.helper.LineCollectDao;
import cn.com.jalbevan.dao.helper.LineDao;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.BusHandler;
import cn.com.jalbevan.handler.BusStopHandler;
import cn.com.jalbevan.handler.LineHandler;
import cn.com.jalbevan.model.BusEntity;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.model.CurBusEntity;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.GpsIsOpenUtil;
import cn.com.jalbevan.utils.JsonUtils;
import cn.com.jalbevan.utils.LanguageUtil;
import cn.com.jalbevan.utils.LoadingDialogUtil;
import cn.com.jalbevan.utils.LocationUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ShareUitl;
import cn.com.jalbevan.utils.TimeUtils;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.view.LazyScrollView;
import cn.com.jalbevan.view.LazyScrollView.OnScrollListener;
import cn.com.jalbevan.view.MyImageSpan;
import cn.com.jalbevan.widget.BoardView;
import cn.com.jalbevan.widget.PromptDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.norrinix.loader.ReaperAdSDK;
import com.norrinix.loader.adspace.ReaperAdSpace;
import com.tencent.stat.StatService;
import com.wbtech.ums.UmsAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路详情界面
 */
public class LineDetailActivity extends BaseAppCompatActivity implements OnClickListener {

	private final String TAG = LineDetailActivity.class.getName();
	// 当前站台
	private StopEntity currentBusStop;
	/**
	 * Name used to pick the current stop once the stop list arrives. It is filled from the intent,
	 * from the nearest-stop reply, or from a stop tapped on the board, and it is matched
	 * case-insensitively.
	 */
	private String stopName;
	private TextView startBusStop;
	private TextView endBusStop;
	private TextView startTime;
	private TextView endTime;
	private TextView distance;
	private LinearLayout carState;
	private LinearLayout twoInfo;
	private LinearLayout curInfo;
	private LinearLayout nextInfo;
	private TextView curMin;
	private TextView curDis;
	private TextView curStopNum;
	private TextView nextMin;
	private TextView nextDis;
	private TextView nextStopNum;
	private LinearLayout oneInfo;
	private LinearLayout carInfo;
	private LinearLayout curNoBusInfo;
	private TextView oneMin;
	private TextView oneDis;
	private TextView oneStopNum;
	private TextView curNoInfo;
	private LinearLayout curArrive;
	private TextView tvCurArrive;
	private LinearLayout nextArrive;
	private TextView tvNextArrive;

	/**
	 * Replaces carState only when the selected stop's serial is 2. Its children oneTime and
	 * twoTime hold one or two planned departures.
	 */
	private LinearLayout planTime;// 规定发车时间
	private LinearLayout oneTime;
	private LinearLayout twoTime;
	private TextView curTime;
	private TextView nextTime;
	private LinearLayout oneTimeInfo;
	private TextView curTimeInfo;
	private LinearLayout noTime;// 没有发车时间

	private TextView samestationlineTv;// 经过此站点的路线
	private TextView exchangeTv;// 上下行切换
	private TextView errorCorrectTv;// 报错
	private LinearLayout remindLy;
	private CheckBox alarm;// 闹钟提醒
	private TextView remindTextView;
	private TextView mapTv;// 实时地图
	private BoardView boardView; // 站点列表
	// 再来一次
	private ImageView refresh;
	private LinearLayout line;
	/*
	 * 滚动条
	 */
	private LazyScrollView scrollView;
	private HorizontalScrollView hscroll_view;
	// 页面没信号时布局
	private LinearLayout lvTimeout;
	private Button timeout; // 重试
	private TextView timeTv; // 查看时刻表

	/**
	 * Length in milliseconds of the timetable link's slide in and out.
	 */
	private static int durationTime = 500;
	/**
	 * Pixels left out of the timetable link's slide distance: the link moves by its width minus
	 * 15, e.g. 105 px for a 120 px wide view.
	 */
	private static int juli = 15;
	private PromptDialog promptDialog;
	private BusApplication application;
	private CheckBox coll;// 收藏按钮

	// 路线数据获取
	private LineEntity lineInfo;
	private LineDao lineDao = new LineDao();
	private LineCollectDao lineCollectDao = new LineCollectDao();
	private LineHandler lineHandler = new LineHandler();
	/**
	 * Line number from the intent extra "lineNO". Every server query and DAO lookup needs it, and
	 * the favourite, reminder and map actions return early while it or upDown is null.
	 */
	private Integer lineNo;
	private Integer upDown;
	/**
	 * Direction requested by the caller, or -1 when none was given. loadBusStop lets a positive
	 * value override upDown, and changeClick resets it to -1 so a manual switch is not undone.
	 */
	private Integer upDownFromDao = -1;
	/**
	 * Comma-separated directions of the line taken from LineEntity, e.g. "1,2". changeClick treats
	 * a value without a comma as a one-way line.
	 */
	private String updownStr;
	/**
	 * Parsed halves of updownStr; only changeClick sets them.
	 */
	private int up;
	private int down;
	private String lineName;

	private Context context;
	private Intent mIntent;
	/**
	 * Only "searchActivity" and "CollectActivity" take the location-first path. onPause clears the
	 * field, so later resumes reload line data directly.
	 */
	private String comeFrom;// 收藏过来的，查询过来的，我的那边过来的
	private Bundle extras;
	// 广播标志位
	private boolean isFirstLoc = true;
	// get Key
	private String queryKey;
	
	/**
	 * Main-thread handler used only to delay the permission dialogs by 800 ms.
	 */
	private Handler handler = new Handler();

	// 站点数据获取
	private BusStopDao busStopDao = new BusStopDao();
	/**
	 * Recreated by startTimer on every resume and cancelled by stop on pause, so one schedule runs
	 * while the screen is shown.
	 */
	private BusTimer task;
	private Timer timer;
	private LinearLayout exchange;
	private LinearLayout errorCorrect;
	private LinearLayout share;
	private AppCompatImageButton map;
	private BusHandler busHandler = new BusHandler();
	private BusStopHandler busStopHandler = new BusStopHandler();
	// 定时刷新车辆信息
	private Handler timeHandler = new Handler() {
		// Rebuilt on every message; loadBus runs only while the reference still yields the
		// activity.
		private SoftReference<Context> activityReference = null;

		@Override
		public void handleMessage(Message msg) {
			activityReference = new SoftReference<Context>(LineDetailActivity.this);
			Context activity = activityReference.get();
			if (activity != null) {
				loadBus(activity);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Created in initView. onClick cancels a running spin before it starts a new one.
	 */
	private ObjectAnimator animator;
	private ReminderDao reminderDao = new ReminderDao();
	// 百度定位
	private LocationClient mLocationClient;
	private BDLocation locationBaidu = null;
	/**
	 * Formats kilometres with one decimal, e.g. 1530 m gives 1.53, shown as "1.5".
	 */
	private DecimalFormat df = new DecimalFormat("#.0");
	/**
	 * True while the retry layout is showing. onClick refuses every action until a successful
	 * reply clears it.
	 */
	private boolean istimeout;
	//再来一次计数
	private int refreshClickTime=0;

	/**
	 * Copied from the current city's plan-time setting. A value of 1 shows the timetable link and
	 * enables its scroll-driven slide; any other value keeps the link hidden.
	 */
	private int planTimeInt;

	/**
	 * True while the timetable link is slid out, so repeated scroll events do not restart the same
	 * animation.
	 */
	private boolean hasGone = false;

	private ImageButton otherLine;

	/**
	 * Whether this line and direction are currently in favourites. The checkbox listener checks it
	 * to avoid duplicate saves and removals.
	 */
	private boolean isCollection;

	/**
	 * Reads the intent extras, registers three receivers and builds the views; onDestroy releases
	 * the receivers. With GPS off it still loads the line, by querying the nearest stop with
	 * coordinates "0","0" instead of waiting for a fix.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计
		Properties kv = new Properties(); //可选参数
		kv.setProperty("name", "LineDetail");
		StatService.trackCustomKVEvent(this, "LineDetail", kv);

		getWindow().setBackgroundDrawable(null);
		application = (BusApplication) getApplication();
		// The Baidu client is taken whatever "iszh" holds now, because onResume stores the
		// current value before location starts.
		mLocationClient = application.mLocationClient;
		context = this;
		// Empties the local stop table before BusStopCallback saves this line's stops again.
		busStopDao.clean();
		// The waiting dialog stays up until show() or showRetryLayout(true) closes it.
		LoadingDialogUtil.showWaiting(context);
		mIntent = getIntent();
		extras = mIntent.getExtras();

		// 注册广播接收者
		// 定位监听
		IntentFilter filter = new IntentFilter("LOCATIONbbbb");
		// Location fixes arrive as a broadcast, and the receiver turns the first fix into a
		// nearest-stop query.
		registerReceiver(receiver, filter);

		// 注册广播点击公交车更新数据
		IntentFilter clickfilter = new IntentFilter("CLICK_BUS_STOP");
		registerReceiver(clickReceiver, clickfilter);
		IntentFilter closefilter = new IntentFilter("ACTION_CLOSE_LINEDETIAL");
		registerReceiver(closeReceiver, closefilter);
		// A missing "lineNO" extra yields 0 from getInt.
		lineNo = extras.getInt("lineNO");
		comeFrom = extras.getString("activity");
		if (extras.containsKey("lineName")) {
			lineName = extras.getString("lineName");
		}
		// Both fields get the caller's direction. upDownFromDao keeps it so that loadBusStop can
		// restore it later.
		if (extras.containsKey("updown")) {
			upDownFromDao = extras.getInt("updown");
			upDown = extras.getInt("updown");
		}

		if (extras.containsKey("stopName")) {
			stopName = extras.getString("stopName");
		}
		// Passed unchanged as the last argument of every vehicle query; empty when the caller gave
		// none.
		if (extras.containsKey("queryKey")) {
			queryKey = extras.getString("queryKey");
		} else {
			queryKey = "";
		}
		initView();
		initTitle();
		UmsAgent.onEvent(this, "busLineDetail");
		if(!GpsIsOpenUtil.isOPen(context)){
			ToastUtils.show(context, R.string.line_location_excuse, Toast.LENGTH_LONG);
			getBusStopByPos("0","0");
		}
	}

	/**
	 * Search and favourites callers locate the user first. The permission result starts location,
	 * and the location broadcast leads to getBusStopByPos and then getLineInfo. Other callers load
	 * line info directly. The refresh timer starts in both cases.
	 */
	@Override
	protected void onResume() {
		if ("searchActivity".equals(comeFrom)
				|| "CollectActivity".equals(comeFrom)) {

			AndPermission.with(this).requestCode(PERMISSION_CODE)
					.permission(permassion)
					.callback(listener)
					.rationale(rationaleListener)
					.start();

		} else {
			getLineInfo();
		}
		startTimer();
		PreferencesUtils.putBoolean(this, "iszh", LanguageUtil.isZh());
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cancelling the timer stops vehicle queries while the screen is hidden; onResume
		// schedules a fresh timer.
		stop();
		// Cleared so that returning to this screen reloads line data instead of asking for
		// location again.
		comeFrom = "";
		super.onPause();
	}

	/**
	 * Sets the toolbar title when the caller passed a name and attaches the favourite toggle.
	 * getLineInfo and LineCallback may replace the title later.
	 */
	public void initTitle() {
		if (lineName != null && !lineName.equals("")) {
			setToolBarTitle(lineName);
		}
		// 点击收藏监听
		coll = getCheckBox2();
		coll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button,
					boolean ischecked) {
				// Toggles made before the line number and direction are known are ignored.
				if ( lineNo == null || upDown == null) {
					return;
				}
				List<LineCollectEntity> lineCollectEntity = null;
				LogUtils.i("ischecked", String.valueOf(ischecked));
				if ( lineNo != null && upDown != null) {
					lineCollectEntity = lineCollectDao.getLineCollectByNo(lineNo, upDown);
				}
				if (ischecked) {
					// A favourite stores the last stop's name as its destination, so nothing is
					// saved until the stop list has loaded.
					StopEntity eddetionStop = getLastBusStop();
					if (eddetionStop == null) {
						return;
					}
					// Already collected, so checking again must not insert a second row.
					if (isCollection) {
						return;
					}
					LineCollectEntity lci = new LineCollectEntity();
					// The city number is fixed to 411 for every favourite saved here.
					lci.setCityNo(411);
					lci.setEndStopName(eddetionStop.getName());
					lci.setLineNo(lineNo);
					lci.setLineUpdown(updownStr);
					lci.setUpDown(upDown);
					lci.setUpdateTime(TimeUtils.getCurrentTimeInString());
					lci.setLineName(lineName);
					lineCollectDao.saveLineCollect(lci, 0);
					ToastUtils.show(context, getResources().getString(R.string.collocation_success));
					isCollection = true;
				} else {
					// Only the first matching favourite row is removed; an empty lookup leaves
					// nothing to delete.
					if (lineCollectEntity != null && lineCollectEntity.size() > 0) {
						if (!isCollection) {
							return;
						}
						if (lineCollectEntity.get(0) == null) {
							return;
						}
						lineCollectDao.removeLineCollect(lineCollectEntity.get(0).getId());
						ToastUtils.show(context, getResources().getString(R.string.collocation_canle));
						isCollection = false;
					}
				}
			}
		});
	}

	/**
	 * Slides the timetable link back in from (width − 15) px to 0 over 500 ms. It acts only for
	 * cities with plan time 1 and only when the link was hidden, so repeated top or scroll events
	 * do nothing.
	 */
	private void showTimeTv() {
		if(planTimeInt == 1&&hasGone) {
			TranslateAnimation showTime;
			int timeTvWidth = timeTv.getWidth();
			showTime = new TranslateAnimation(timeTvWidth - juli, 0, 0, 0);
			showTime.setDuration(durationTime);
			
			timeTv.setAnimation(showTime);
			showTime.setFillAfter(true);
			timeTv.setVisibility(View.VISIBLE);
			hasGone = false;
		}
	}
	
	/**
	 * Slides the link right by its width minus 15 and marks it INVISIBLE, so its layout space is
	 * kept; hasGone stops the animation from replaying.
	 */
	private void hideTimeTv() {
		if(planTimeInt == 1&&!hasGone) {
			TranslateAnimation hideTime;
			int timeTvWidth = timeTv.getWidth();
			hideTime = new TranslateAnimation(0, timeTvWidth - juli, 0, 0);
			hideTime.setDuration(durationTime);
			hideTime.setFillAfter(true);
			timeTv.setAnimation(hideTime);
			timeTv.setVisibility(View.INVISIBLE);
			hasGone = true;
		}
	}
	/**
	 * Looks up every view and wires the listeners. scrollView and timeTv start hidden, and the
	 * stop list appears only when showRetryLayout(false) runs after a successful reply.
	 */
	public void initView() {
		startBusStop = (TextView) findViewById(R.id.startBusStop);
		endBusStop = (TextView) findViewById(R.id.endBusStop);
		startTime = (TextView) findViewById(R.id.starttime);
		endTime = (TextView) findViewById(R.id.endtime);
		distance = (TextView) findViewById(R.id.distance);
		carState = (LinearLayout) findViewById(R.id.car_state);
		twoInfo = (LinearLayout) findViewById(R.id.two_info);
		twoInfo.setVisibility(View.GONE);
		curInfo = (LinearLayout) findViewById(R.id.cur_info);
		nextInfo = (LinearLayout) findViewById(R.id.next_info);

		curMin = (TextView) findViewById(R.id.cur_min);
		curDis = (TextView) findViewById(R.id.cur_dis);
		curStopNum = (TextView) findViewById(R.id.cur_stop_num);

		nextMin = (TextView) findViewById(R.id.next_min);
		nextDis = (TextView) findViewById(R.id.next_dis);
		nextStopNum = (TextView) findViewById(R.id.next_stop_num);

		oneInfo = (LinearLayout) findViewById(R.id.one_info);
		carInfo = (LinearLayout) findViewById(R.id.car_info);
		curNoBusInfo = (LinearLayout) findViewById(R.id.cur_no_bus_info);
		oneMin = (TextView) findViewById(R.id.one_min);
		oneDis = (TextView) findViewById(R.id.one_dis);
		oneStopNum = (TextView) findViewById(R.id.one_stop_num);
		curNoInfo = (TextView) findViewById(R.id.cur_no_info);
		curArrive = (LinearLayout) findViewById(R.id.cur_arrive);
		tvCurArrive = (TextView) findViewById(R.id.tv_cur_arrive);
		nextArrive = (LinearLayout) findViewById(R.id.next_arrive);
		tvNextArrive = (TextView) findViewById(R.id.tv_next_arrive);

		planTime = (LinearLayout) findViewById(R.id.plan_time);
		twoTime = (LinearLayout) findViewById(R.id.two_time);
		curTime = (TextView) findViewById(R.id.cur_time);
		nextTime = (TextView) findViewById(R.id.next_time);
		oneTime = (LinearLayout) findViewById(R.id.one_time);
		oneTimeInfo = (LinearLayout) findViewById(R.id.one_time_info);
		curTimeInfo = (TextView) findViewById(R.id.cur_time_info);
		noTime = (LinearLayout) findViewById(R.id.no_time);

		otherLine = (ImageButton) findViewById(R.id.other_line);
		samestationlineTv = (TextView) findViewById(R.id.samestationlineTv);// 经过此站点的路线
		exchangeTv = (TextView) findViewById(R.id.exchangeTv);// 上下行切换
		errorCorrectTv = (TextView) findViewById(R.id.error_correctTv);// 报错
		remindLy = (LinearLayout) findViewById(R.id.remindLy);
		alarm = (CheckBox) findViewById(R.id.remindCheckbox);// 闹钟提醒
		remindTextView = (TextView) findViewById(R.id.remindTextView);
		mapTv = (TextView) findViewById(R.id.mapTv);// 实时地图
		boardView = (BoardView) findViewById(R.id.bv); // 站点列表

		refresh = (ImageView) findViewById(R.id.refresh);
		line = (LinearLayout) findViewById(R.id.time_line);
		line.setVisibility(View.GONE);
		// 监听滚动事件
		scrollView = (LazyScrollView) this.findViewById(R.id.scroll1);
		scrollView.getView();
		scrollView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onBottom() {
				hideTimeTv();
			}
			
			@Override
			public void onTop() {
				showTimeTv();
			}
			
			@Override
			public void onScroll(int scrollY) {

				// Past 80 px of scroll the timetable link hides, and at 80 px or less it comes
				// back; e.g. scrollY 120 hides it and 40 shows it.
				if(scrollY > 80){
					//隐藏文字
					hideTimeTv();
				}else if(scrollY <= 80){
					showTimeTv();
				}
			}
		});
		hscroll_view = (HorizontalScrollView) findViewById(R.id.hscroll_view);
		scrollView.setVisibility(View.GONE);
		lvTimeout = (LinearLayout) findViewById(R.id.lv_time_out);
		timeout = (Button) findViewById(R.id.time_out);

		timeTv = (TextView) findViewById(R.id.timeTv); // 查看时刻表
		timeTv.setVisibility(View.GONE);
		// planTimeInt stays 0 when no current city is stored, which leaves the link hidden.
		CityEntity cityEntity = new CityDao().getCurrentCity();
		if(cityEntity!=null) {
			planTimeInt = cityEntity.getPlanTime();
		}
		if(planTimeInt == 1) {
			timeTv.setVisibility(View.VISIBLE);
		}

		timeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ConnectionDetector.isConnection(context)) {
					ToastUtils.show(context, R.string.no_network);
					return;
				}
				// The timetable screen needs both keys, so taps made before line data arrive do
				// nothing.
				if (lineNo != null && upDown != null) {
					Intent intent = new Intent();
					intent.setClass(LineDetailActivity.this, ShowBustimeActiviy.class);
					Bundle bundle = new Bundle();
					bundle.putInt("lineNo", lineNo);
					bundle.putInt("upDown", upDown);

					// The first stop's name is sent as "start" only when the stop exists and the
					// name is non-empty.
					StopEntity firstBusStop = getFirstBusStop();
					String beginSite = null;
					if (firstBusStop != null) {
						beginSite = firstBusStop.getName();
					}
					if (!TextUtils.isEmpty(beginSite)) {
						bundle.putString("start", beginSite);
					}
					bundle.putString("lineName", lineName);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Retry repeats the entry path of onResume. Location-first callers run location again, or
		// the "0","0" query when GPS is off; other callers reload line info.
		timeout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ConnectionDetector.isConnection(context)) {
					ToastUtils.show(context, R.string.no_network);
					return;
				}
				if ("searchActivity".equals(comeFrom) || "CollectActivity".equals(comeFrom)) {
					if(!GpsIsOpenUtil.isOPen(context)) {
						ToastUtils.show(context, R.string.line_location_excuse, Toast.LENGTH_LONG);
						getBusStopByPos("0", "0");
					} else {
						// The "iszh" flag chooses between the Baidu client and the application's
						// own location registration, matching the two branches of the location
						// receiver.
						if (PreferencesUtils.getBoolean(context, "iszh")) {
							mLocationClient.start();
						} else {
							application.registLocation();
						}
					}
				} else {
					getLineInfo();
				}
			}
		});
		otherLine.setOnClickListener(this);
		samestationlineTv.setOnClickListener(this);
		exchangeTv.setOnClickListener(this);
		errorCorrectTv.setOnClickListener(this);
		remindLy.setOnClickListener(this);
		mapTv.setOnClickListener(this);
		refresh.setOnClickListener(this);

		// Rotation from 0 to 1440 degrees gives four full turns in 2000 ms.
		animator = ObjectAnimator.ofFloat(refresh, "rotation", 0.0F, 1440.0F);
		animator.setDuration(2000);
	}

	

	// 获取整个线路数据
	private void getLineInfo() {
		// Refreshes the favourite toggle first. It then uses the locally stored line if there is
		// one, or else asks the server; loadBusStop follows either directly or from LineCallback.
		changeStoreCheckBoxState(coll);
		List<LineEntity> lineList = lineDao.getLine(lineNo);
		if (lineList != null && !lineList.isEmpty()) {
			// A local hit also clears any retry layout left from an earlier failed request.
			showRetryLayout(false);
			lineInfo = lineList.get(0);
			updownStr = lineInfo.getLineUpDown();
			setToolBarTitle(lineInfo.getName());
			loadBusStop();
		} else {
			lineHandler.getLineInfByLineNo(this, new LineCallback(),
					new int[] { AppUtil.getPreCityNo(), lineNo }, false);
		}
	}

	// 根据经纬度，获取站点信息,以及线路信息
	private void getBusStopByPos(String lat, String lng) {
		// Asks for the stop nearest the given latitude and longitude on this line in the current
		// city. BusStopPosCallback sets the current stop and the direction from the reply.
		lineHandler.getBusStopByPos(this, new BusStopPosCallback(),
				new Object[] { AppUtil.getPreCityNo(), lat, lng, lineNo });

	}

	/**
	 * 切换线路信息
	 */
	private void changeLineInfo() {
		// Writes the "first → last" heading, with each arrow replaced by an image span. It also
		// fills the service hours and route length for direction 1 or 2; any other direction value
		// leaves those views untouched.
		StopEntity firstBusStop = getFirstBusStop();
		StopEntity lastStop = getLastBusStop();
		if (firstBusStop != null) {
			String startstop = firstBusStop.getName() + "→"
					+ lastStop.getName();
			SpannableStringBuilder builder = new SpannableStringBuilder(startstop);
			Pattern pattern = Pattern.compile("→");
			Matcher matcher = pattern.matcher(startstop);
			MyImageSpan span = new MyImageSpan(context, R.drawable.linedetail_arrow);
			while (matcher.find()) {
				builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			startBusStop.setText(builder);
		}
		switch (upDown) {
		case 1:
			// Service hours are split on "-": "06:00-22:00" fills both views, while a value
			// without a dash fills only the start time.
			String[] uptime = setLineTime(lineInfo.getUpTime());
			int uplen = uptime.length;
			if (uplen > 0) {
				startTime.setText(uptime[0]);
			}
			if (uplen == 2) {
				endTime.setText(uptime[1]);
			}
			Double juli_up = 0.0;
			if (TextUtils.isEmpty(lineInfo.getUpMile())) {
				juli_up = 0.0;
			} else {
				LogUtils.i("getUpMile>>>>>",
						"" + lineInfo.getUpMile());
				// Up mileage is parsed as a decimal and multiplied by 100 before truncation, e.g.
				// "12.5" gives 1250, which TimeUtils.getDistance_Double then formats.
				juli_up = Double.valueOf(Double.parseDouble(lineInfo.getUpMile()))*100;
			}

			String juli_up1 = TimeUtils.getDistance_Double(juli_up.intValue());
			distance.setText(getResources().getString(
					R.string.whole_course)
					+ juli_up1);
			break;
		case 2:
			String[] downTime = setLineTime(lineInfo.getDownTime());
			if (downTime.length > 0) {
				startTime.setText(downTime[0]);
			}
			if (downTime.length == 2) {
				endTime.setText(downTime[1]);
			}
			Integer juli_down = 0;
			if (TextUtils.isEmpty(lineInfo.getDownMile())) {
				juli_down = 0;
			} else {
				// Down mileage is parsed as a whole number and formatted by TimeUtils.getDistance,
				// so the two directions take different input formats.
				juli_down = Integer.parseInt((lineInfo.getDownMile()));
			}
			String juli_down1 = TimeUtils.getDistance(juli_down);
			distance.setText(getResources().getString(
					R.string.whole_course)
					+ juli_down1);
			break;
		}
	}

	/**
	 * A string without the separator comes back as a single element.
	 */
	public String[] setLineTime(String lineTime1) {
		return lineTime1.split("-");
	}

	/*
	 * 获取收藏状态
	 */
	public void changeStoreCheckBoxState(CheckBox tb) {
		// 根据参数获取收藏状态
		if (upDown == null || lineNo == null) {
			return;
		}
		// An empty result means the line is not collected. isCollection is set before setChecked,
		// so the checkbox listener returns early instead of saving or deleting a row again.
		List<LineCollectEntity> lineCollectEntity = lineCollectDao.getLineCollectByNo(lineNo, upDown);
		if (lineCollectEntity != null && lineCollectEntity.isEmpty()) {
			isCollection = false;
			tb.setChecked(false);
		} else {
			isCollection = true;
			tb.setChecked(true);
		}
	}

	/*
	 * 闹铃提醒状态,根据获取现在所在站点来获取提醒状态
	 */
	public void changeAlarmCheckBoxState(CheckBox ck) {
		// Looks for a reminder in either reminder table for this line, direction and current stop
		// name, and colours the label to match. currentBusStop must already be set; show() and the
		// stop-click receiver set it first.
		if (reminderDao.existDownReminder(lineNo, upDown, currentBusStop.getName())
				|| reminderDao.existUpReminder(lineNo, upDown, currentBusStop.getName())) {
			// 设置CheckBox
			ck.setChecked(true);
			remindTextView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
		} else {
			ck.setChecked(false);
			remindTextView.setTextColor(ContextCompat.getColor(context, R.color.linedetail_textcolor));
		}
	}

	/**
	 * 获取站点信息
	 */
	private void loadBusStop() {
		// A positive caller direction that differs from upDown wins and drops the current stop, so
		// show() picks a stop on that direction. The server reply goes to BusStopCallback.
		LogUtils.e("loadBusStop", "loadBusStop");
		// 上下行变化
		if (upDownFromDao != upDown&&upDownFromDao > 0) {
			upDown = upDownFromDao;
			this.currentBusStop = null;
		}

		busStopHandler.getBusStopInfo(this, new BusStopCallback(), new int[] {
				AppUtil.getPreCityNo(), lineNo, upDown });
	}

	/**
	 * 显示界面
	 */
	private void show() {
		// Runs after each stop list arrives. It closes the wait dialog, fills the heading, picks
		// the current stop, draws the board and starts the first vehicle query before scrolling to
		// the stop.
		LoadingDialogUtil.closeWaiting(context);
		// 切换线路信息
		changeLineInfo();
		// 当前所在的站点
		if (this.currentBusStop == null) {
			// A stop kept from an earlier step is reused. Otherwise the stop is looked up by name
			// and, if that fails, the middle stop at index (size−1)/2 is taken, e.g. 4 for both 9
			// and 10 stops.
			currentBusStop = this.getBusStopByName(stopName);
			if (currentBusStop == null) {
				currentBusStop = AppUtil.busStopData.get((AppUtil.busStopData
						.size() - 1) / 2);
				stopName = currentBusStop.getName();
			} else {
				stopName = currentBusStop.getName();
			}
		}
		changeAlarmCheckBoxState(alarm);

		boardView.drawBusStop(currentBusStop == null ? -1 : currentBusStop
				.getNo());
		// 获取车辆信息
		loadBus(this);

		if (this.currentBusStop != null && this.stopName != null) {
			boardView.scrollToBusStop(this.currentBusStop, this.stopName);
		}
	}

	/**
	 * Serial of the stop last queried by loadBus. BusCallback reads it to choose between the
	 * planned-time panel and the live-vehicle panels.
	 */
	private int stopSerial;

	/**
	 * 获取车辆位置信息
	 */
	public void loadBus(Context context) {
		// Does nothing until a current stop exists. The timer, the refresh button and the
		// stop-click receiver all call it, and each reply goes to a new BusCallback.
		if (currentBusStop != null) {
			LogUtils.e("000000000currentBusStop", currentBusStop.toString());
			// A null serial leaves stopSerial at its previous value.
			if (currentBusStop.getSerial() != null) {
				stopSerial = currentBusStop.getSerial();
			}
			busHandler.getAllBusByStopNew(context, new BusCallback(),
					new Object[] { AppUtil.getPreCityNo(), lineNo, upDown,
							currentBusStop.getSerial(), queryKey });
		}
	}

	/**
	 * Parses the vehicle reply, whose element 0 holds "resultAllBus" (every vehicle on the line)
	 * and "resultNearBus" (the vehicles nearest the selected stop). The first rebuilds
	 * AppUtil.busData for the board, and the second drives the arrival panels.
	 */
	class BusCallback implements AppCallback<Object> {
		@Override
		public void call(Object data) {
			JSONArray list = (JSONArray) DataParse.parse(data);
			if (list != null) {
				try {
					// busData is emptied before parsing, so vehicles from the previous reply never
					// mix with new ones.
					AppUtil.busData.clear();
					JSONObject json = list.getJSONObject(0);
					// 线路上所有汽车的信息,
					JSONArray busArray = json.getJSONArray("resultAllBus");
					if (busArray != null) {
						for (int i = 0; i < busArray.length(); i++) {
							BusEntity bus = (BusEntity) JsonUtils.jsonToBean(busArray.getJSONObject(i), BusEntity.class);
							AppUtil.busData.add(bus);
						}
						// Vehicles are ordered by stop serial before the board draws them.
						AppUtil.busData = sortBus(AppUtil.busData);
						boardView.drawBus();
					}

					// 最近的两个车辆的信息
					JSONArray curBusArray = json.getJSONArray("resultNearBus");
					// A missing or null first entry counts as no nearby vehicle and shows the
					// no-info panel; curBusData then keeps the previous reply's entries.
					if (curBusArray != null&&!curBusArray.isNull(0)) {
						AppUtil.curBusData.clear();
						for (int i = 0; i < curBusArray.length(); i++) {
							CurBusEntity curBus = (CurBusEntity) JsonUtils.jsonToBean(curBusArray.getJSONObject(i), CurBusEntity.class);
							AppUtil.curBusData.add(curBus);
							LogUtils.i("------0000最近车辆信息------", curBus.toString());
						}
						updateBusInfoView(AppUtil.curBusData);
					}else {
						LogUtils.i("------0000最近车辆信息------", "没有最近车辆信息");
						updateBusInfoView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// A reply that does not parse to an array also shows the no-info panel.
				updateBusInfoView();
			}
		}

		
		/**
		 * Fallback panel. It hides the planned times and the two-vehicle layout and shows the
		 * single-line message with the no-info text.
		 */
		private void updateBusInfoView() {
			planTime.setVisibility(View.GONE);
			carState.setVisibility(View.VISIBLE);
			twoInfo.setVisibility(View.GONE);
			oneInfo.setVisibility(View.VISIBLE);
			carInfo.setVisibility(View.GONE);
			curNoBusInfo.setVisibility(View.VISIBLE);
			curNoInfo.setText(getResources().getString(R.string.bus_no_info));
		}
		/**
		 * The caller ensures at least one entry. Exactly two entries use the two-vehicle layout;
		 * one entry, or more than two, uses the single layout with the first vehicle only.
		 */
		private void updateBusInfoView(List<CurBusEntity> list) {
			CurBusEntity curBus = list.get(0);
			
			CurBusEntity nextBus = null;
			if (list.size() > 1) {
				nextBus = list.get(1);
			} 
			// For a selected stop with serial 2, planned departure minutes replace live distances,
			// and "-1" shows as "--".
			if (stopSerial == 2) {
				carState.setVisibility(View.GONE);
				planTime.setVisibility(View.VISIBLE);
				if (list.size() == 2) {
					twoTime.setVisibility(View.VISIBLE);
					oneTime.setVisibility(View.GONE);

					if (curBus.getPlanTime().equals("-1")) {
						curTime.setText("--");
					} else {
						String time = String.format(getResources().getString(R.string.minte_bus_go), curBus.getPlanTime());
						curTime.setText(time);
					}

					if (nextBus.getPlanTime().equals("-1")) {
						nextTime.setText("--");
					} else {
						String time = String.format(getResources().getString(R.string.minte_bus_go), nextBus.getPlanTime());
						nextTime.setText(time);
					}
				} else {
					twoTime.setVisibility(View.GONE);
					oneTime.setVisibility(View.VISIBLE);
					oneTimeInfo.setVisibility(View.VISIBLE);
					noTime.setVisibility(View.GONE);
					if (curBus.getPlanTime().equals("-1")) {
						curTimeInfo.setText("--");
					} else {
						String time = String.format(getResources().getString(R.string.minte_bus_go), curBus.getPlanTime());
						curTimeInfo.setText(time);
					}
				}
			} else {
				carState.setVisibility(View.VISIBLE);
				planTime.setVisibility(View.GONE);
				// 有车
				if (list.size() == 2) {
					// Each vehicle is classified in order. Time "-1" with distance -1 means no
					// position; distance 0 or time "0" means arrived; otherwise minutes, stop
					// count and distance are filled in.
					twoInfo.setVisibility(View.VISIBLE);
					oneInfo.setVisibility(View.GONE);
					// 距第一个站点
					if (curBus.getTimeDis().equals("-1") && curBus.getStopDis() == -1) {
						// 未获取到GPS
						curInfo.setVisibility(View.GONE);
						curArrive.setVisibility(View.VISIBLE);
						tvCurArrive.setText(getResources().getString(R.string.bus_no_info));
					} else if (curBus.getStopDis() == 0 || curBus.getTimeDis().equals("0")) {
						// 已到站
						curInfo.setVisibility(View.GONE);
						curArrive.setVisibility(View.VISIBLE);
						tvCurArrive.setText(R.string.got_stop);
					} else {
						if (curBus.getTimeDis().equals("-1")) {
							curInfo.setVisibility(View.VISIBLE);
							curArrive.setVisibility(View.GONE);
							curMin.setText("--");
						} else {
							curInfo.setVisibility(View.VISIBLE);
							curArrive.setVisibility(View.GONE);
							curMin.setText(curBus.getTimeDis());
						}

						// Zero stops away is shown as "<1" followed by the stop label.
						if (curBus.getStopNum() == 0) {
							curStopNum.setText("<1" + getResources().getString(R.string.stap));
						} else {
							curStopNum.setText(curBus.getStopNum() + getResources().getString(R.string.stap));
						}

						// Distance -1 shows "--m". Under 100 m switches to the arrived message.
						// 1000 m or more shows kilometres with one decimal, e.g. 1530 gives
						// "1.5km", and the rest shows metres, e.g. 640 gives "640m".
						if (curBus.getStopDis() == -1) {
							curDis.setText("--m");
						} else if (curBus.getStopDis() < 100) {
							curInfo.setVisibility(View.GONE);
							curArrive.setVisibility(View.VISIBLE);
							tvCurArrive.setText(R.string.got_stop);
						} else if (curBus.getStopDis() >= 1000) {
							double d_dis = curBus.getStopDis();
							String str_dis = df.format(d_dis / 1000);
							curDis.setText(str_dis + "km");
						} else {
							curDis.setText(curBus.getStopDis() + "m");
						}
					}

					// The second vehicle follows the same rules, except that its no-position case
					// shows the minute label and its under-100 m case shows the about-to-arrive
					// text.
					if (nextBus.getTimeDis().equals("-1") && nextBus.getStopDis() == -1) {
						// 未获取到GPS
						nextInfo.setVisibility(View.GONE);
						nextArrive.setVisibility(View.VISIBLE);
						tvNextArrive.setText(R.string.minute);
					} else if (nextBus.getStopDis() == 0 || nextBus.getTimeDis().equals("0")) {
						nextInfo.setVisibility(View.GONE);
						nextArrive.setVisibility(View.VISIBLE);
						tvNextArrive.setText(R.string.got_stop);
					} else {
						if (nextBus.getTimeDis().equals("-1")) {
							// 未获取到GPS
							nextInfo.setVisibility(View.VISIBLE);
							nextArrive.setVisibility(View.GONE);
							nextMin.setText("--");
						} else {
							nextInfo.setVisibility(View.VISIBLE);
							nextArrive.setVisibility(View.GONE);
							nextMin.setText(nextBus.getTimeDis());
						}
						if (nextBus.getStopNum() == 0) {
							nextStopNum.setText("<1" + getResources().getString(R.string.stap));
						} else {
							nextStopNum.setText(nextBus.getStopNum() + getResources().getString(R.string.stap));
						}
						if (nextBus.getStopDis() == -1) {
							nextDis.setText("--m");
						} else if (nextBus.getStopDis() < 100) {
							nextInfo.setVisibility(View.GONE);
							nextArrive.setVisibility(View.VISIBLE);
							tvNextArrive.setText(R.string.will_get_stop);
						} else if (nextBus.getStopDis() >= 1000) {
							double d_dis = nextBus.getStopDis();
							String str_dis = df.format(d_dis / 1000);
							nextDis.setText(str_dis + "km");
						} else {
							nextDis.setText(nextBus.getStopDis() + "m");
						}
					}
				} else {
					twoInfo.setVisibility(View.GONE);
					oneInfo.setVisibility(View.VISIBLE);
					// Single-vehicle layout: the same classification, written into the one-vehicle
					// views.
					if (curBus.getTimeDis().equals("-1") && curBus.getStopDis() == -1) {
						// 未获取到GPS
						carInfo.setVisibility(View.GONE);
						curNoBusInfo.setVisibility(View.VISIBLE);
						curNoInfo.setText(R.string.bus_no_info);
					} else if (curBus.getStopDis() == 0 || curBus.getTimeDis().equals("0")) {
						carInfo.setVisibility(View.GONE);
						curNoBusInfo.setVisibility(View.VISIBLE);
						curNoInfo.setText(R.string.got_stop);
					} else {
						if (curBus.getTimeDis().equals("-1")) {
							carInfo.setVisibility(View.VISIBLE);
							curNoBusInfo.setVisibility(View.GONE);
							oneMin.setText("--");
						} else {
							carInfo.setVisibility(View.VISIBLE);
							curNoBusInfo.setVisibility(View.GONE);
							oneMin.setText(curBus.getTimeDis());
						}
						if (curBus.getStopNum() == 0) {
							oneStopNum.setText("<1" + getResources().getString(R.string.stap));
						} else {
							oneStopNum.setText(curBus.getStopNum() + getResources().getString(R.string.stap));
						}
						// Under 100 m shows the about-to-arrive text here. The kilometre test is
						// strict, so exactly 1000 shows as "1000m".
						if (curBus.getStopDis() == -1) {
							oneDis.setText("--m");
						} else if (curBus.getStopDis() < 100) {
							carInfo.setVisibility(View.GONE);
							curNoBusInfo.setVisibility(View.VISIBLE);
							curNoInfo.setText(R.string.will_get_stop);
						} else if (curBus.getStopDis() > 1000) {
							double d_dis = curBus.getStopDis();
							String str_dis = df.format(d_dis / 1000);
							oneDis.setText(str_dis + "km");
						} else {
							oneDis.setText(curBus.getStopDis() + "m");
						}
					}
				}
			}
		}

		// 按站点序号冒泡排序
		private Vector<BusEntity> sortBus(Vector<BusEntity> busVector) {
			// Works in place on the shared vector and also returns it. With serials [5, 2, 8], the
			// first pass swaps 5 and 2, giving [2, 5, 8], and later passes swap nothing. An
			// exception is only printed, and the vector is returned in whatever order it reached.
			try {
				for (int i = 0; i < busVector.size(); i++) {
					for (int j = 1; j < busVector.size() - i; j++) {
						BusEntity bus1 = busVector.get(j);
						BusEntity bus2 = busVector.get(j - 1);
						if (bus1.getBusStopSerial() < bus2.getBusStopSerial()) {
							busVector.set(j - 1, bus1);
							busVector.set(j, bus2);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return busVector;
		}
	}

	/**
	 * 获取站点信息
	 */
	class BusStopCallback implements AppCallback<Object> {
		/**
		 * Replaces AppUtil.busStopData with the reply. Each stop is tagged with the city, line and
		 * current direction and saved to the local stop table, and then show() runs. A reply that
		 * does not parse leaves the screen unchanged.
		 */
		@Override
		public void call(Object obj) {
			JSONArray stopArray = (JSONArray) DataParse.parse(obj);
			if (stopArray != null) {
				try {
					AppUtil.busStopData.clear();
					for (int i = 0; i < stopArray.length(); i++) {
						JSONObject stopJson = stopArray.getJSONObject(i);
						StopEntity stop = (StopEntity) JsonUtils.jsonToBean(stopJson, StopEntity.class);
						stop.setCityNo(AppUtil.getPreCityNo());
						stop.setLineNo(lineNo);
						stop.setUpDown(upDown);
						busStopDao.saveBusStop(stop);
						AppUtil.busStopData.add(stop);
					}
					for (int i = 0; i < AppUtil.busStopData.size(); i++) {
						LogUtils.e("==============0000站点的信息========", AppUtil.busStopData.get(i).toString());

					}
					show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null while the stop list is empty; favourite saving is skipped in that case.
	 */
	public StopEntity getLastBusStop() {
		if (AppUtil.busStopData.isEmpty()) {
			return null;
		}
		int lastPosition = AppUtil.busStopData.size() - 1;
		return AppUtil.busStopData.get(lastPosition);
	}

	/**
	 * Returns null while the stop list is empty, which also skips the heading in changeLineInfo.
	 */
	public StopEntity getFirstBusStop() {
		if (AppUtil.busStopData.isEmpty()) {
			return null;
		}
		return AppUtil.busStopData.get(0);
	}

	/**
	 * Linear search by case-insensitive name. A null name matches nothing, because
	 * equalsIgnoreCase(null) returns false.
	 */
	private StopEntity getBusStopByName(String stopName) {
		StopEntity stopEntity = null;
		for (int i = 0; i < AppUtil.busStopData.size(); i++) {
			stopEntity = AppUtil.busStopData.get(i);
			if (stopEntity.getName().equalsIgnoreCase(stopName)) {
				return stopEntity;
			}
		}
		return null;
	}

	/**
	 * 整条线路的数据回调
	 */
	class LineCallback implements AppCallback<Object> {

		/**
		 * An Integer reply means the request failed and shows the retry layout. Otherwise the line
		 * entity is parsed, its name and direction list are kept, and loadBusStop continues the
		 * chain; a parse error is only printed.
		 */
		@Override
		public void call(Object data) {
			LogUtils.e("LineCallback",String.valueOf(data));
			if (data instanceof Integer) {
				showRetryLayout(true);
				return;
			}
			if (data != null) {
				JSONObject json = (JSONObject) DataParse.parse(data);
				showRetryLayout(false);
				try {
					lineInfo = (LineEntity) JSONObjectPaser.parseItem(json, LineEntity.class);
					lineName = lineInfo.getName();
					setToolBarTitle(lineName);
					lineInfo.setCityNo(AppUtil.getPreCityNo());
					updownStr = lineInfo.getLineUpDown();
					loadBusStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class BusStopPosCallback implements AppCallback<Object> {
		/**
		 * An Integer reply means failure and shows retry. Otherwise the first entry becomes the
		 * current stop and its direction replaces upDown, unless loadBusStop later restores a
		 * caller direction. getLineInfo then loads the line and stops, and show() keeps this stop
		 * because currentBusStop is already set.
		 */
		@Override
		public void call(Object data) {
			if (data instanceof Integer) {
				showRetryLayout(true);
				return;
			}
			JSONArray stopArray = (JSONArray) DataParse.parse(data);
			LogUtils.e("temp", String.valueOf(stopArray));
			if (stopArray != null) {
				showRetryLayout(false);
				try {
					currentBusStop = new StopEntity();
					JSONObject stopJson = stopArray.getJSONObject(0);
					upDown = stopJson.getInt("upDown");
					currentBusStop.setUpDown(stopJson.getInt("upDown"));
					currentBusStop.setNo(stopJson.getInt("busstopNo"));
					currentBusStop.setName(stopJson.getString("busstopname"));
					stopName = stopJson.getString("busstopname");
					currentBusStop.setSerial(stopJson.getInt("busstopSerial"));
					currentBusStop.setLat(stopJson.getDouble("lat"));
					currentBusStop.setLng(stopJson.getDouble("lng"));
					getLineInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Switches between the stop list and the retry layout and records the state in istimeout. Only
	 * the failure side closes the wait dialog, because success goes on to show().
	 */
	public void showRetryLayout(boolean show) {
		if (show) {
			LoadingDialogUtil.closeWaiting(context);
			scrollView.setVisibility(View.GONE);
			lvTimeout.setVisibility(View.VISIBLE);
			istimeout = true;
		} else {
			scrollView.setVisibility(View.VISIBLE);
			lvTimeout.setVisibility(View.GONE);
			istimeout = false;
		}
	}

	/**
	 * The first tick comes after 1000 ms and then every AppUtil.getBusSpeed() ms. Each tick posts
	 * to timeHandler, so loadBus runs on the main thread.
	 */
	public void startTimer() {
		timer = new Timer();
		task = new BusTimer();
		timer.schedule(task, 1000, AppUtil.getBusSpeed());
	}

	/**
	 * 定时器
	 */
	class BusTimer extends TimerTask {
		@Override
		public void run() {
			// The timer thread must not touch views, so it only sends a message.
			Message message = new Message();
			message.what = 1;
			timeHandler.sendMessage(message);
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why startTimer builds a new one each
	 * time.
	 */
	public void stop() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Every action needs a named current stop, a network connection and no pending retry; without
	 * a stop the reminder checkbox is also reset. The toolbar buttons and the other-line button
	 * fall through with no action here.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		// A stop name holding the literal text "null" also counts as missing.
		if(currentBusStop==null|| TextUtils.isEmpty(currentBusStop.getName()) || currentBusStop.getName().equals("null")){
			alarm.setChecked(false);
			remindTextView.setTextColor(ContextCompat.getColor(context, R.color.linedetail_textcolor));
			return;
		}
		if (!ConnectionDetector.isConnection(this)) {
			ToastUtils.show(this, R.string.no_network);
			return;
		}
		if (istimeout) {
			ToastUtils.show(this, R.string.error_timeout);
			return;
		}
		if((id == R.id.error_correctTv||currentBusStop!=null)){
			if(id == R.id.toolbar_checkbox1 || id == R.id.toolbar_IBtn || id == R.id.other_line) {
				
			} else if (id == R.id.samestationlineTv) {
				theSameStationLine();
			} else if (id == R.id.exchangeTv) {// 上下行切换
				changeClick();
			} else if (id == R.id.error_correctTv) {// 报错
				errorClick();
			} else if (id == R.id.remindLy) {// 提醒
				// If this second check fails, the reminder checkbox and label are reset before the
				// toast.
				if (ConnectionDetector.isConnection(this)) {
					alarmClick();
				} else {
					alarm.setChecked(false);
					remindTextView.setTextColor(ContextCompat.getColor(context, R.color.linedetail_textcolor));
					ToastUtils.show(this, R.string.no_network);
				}
			} else if (id == R.id.mapTv) {// 实时地图
				// 统计
				Properties kv = new Properties(); //可选参数
				kv.setProperty("name", "SiteMap");
				StatService.trackCustomKVEvent(this, "SiteMap", kv);
				mapClick();
			} else if (id == R.id.refresh) {
				// A running spin is cancelled so the new spin starts from 0.
				if(animator.isRunning()){
					animator.cancel();
				}
				refreshClickTime++;
				if(refreshClickTime%3 == 0){
					LogUtils.i("refreshClickTime",""+refreshClickTime);
				}
				// For stored city numbers other than 403, an interstitial ad is requested on every
				// eleventh tap: the counter climbs to 10, and the next tap loads the ad and resets
				// the counter to 0.
				if(PreferencesUtils.getInt(AppUtil.CONTEXT, "CITYNO")!=403){
					// 每刷新十次请求一次插屏广告
					if(loadBusNum==10){
						requestInteractTemplateAD();
						loadBusNum=0;
					}else{
						loadBusNum++;
					}
				}
				animator.start();
				loadBus(this);
			}
		}
	}
	
	/**
	 * Board taps arrive as "CLICK_BUS_STOP" with the stop in the extra "data". A stop that is a
	 * different object from the current one becomes current: the board redraws, the reminder state
	 * is read again and vehicles are reloaded.
	 */
	BroadcastReceiver clickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到广播后调用广播的执行方法，更新UI
			String action = intent.getAction();
			if (action.equals("CLICK_BUS_STOP")) {
				Bundle ext = intent.getExtras();
				StopEntity busStop = (StopEntity) ext.get("data");
				busStopInfo = busStop;
				// 如果当前的stop未变化不更新
				if (currentBusStop != busStopInfo) {
					LogUtils.e("000000000busStopInfo", busStopInfo.toString());
					currentBusStop = busStopInfo;
					stopName = currentBusStop.getName();
					
					int stopNo = busStopInfo.getNo();
					boardView.drawBusStop(stopNo);
					changeAlarmCheckBoxState(alarm);
					loadBus(LineDetailActivity.this);
				}
			}
		}
	};

	/**
	 * Last stop received from the board broadcast.
	 */
	private StopEntity busStopInfo;

	/**
	 * Lets other screens finish this one with the "ACTION_CLOSE_LINEDETIAL" broadcast.
	 */
	BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_CLOSE_LINEDETIAL")) {
				finish();
			}
		}
	};

	// 定位更新广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Only the first fix is used. With "iszh" set it needs a started Baidu client and a
		// BDLocation; otherwise it needs an Android Location. In both cases it queries the nearest
		// stop and then stops its location source.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("LOCATIONbbbb")) {
				Bundle extras = intent.getExtras();
				// 取得gps经纬度
				Object obj = extras.get("GPS_DATA_AAAA");
				if (PreferencesUtils.getBoolean(context, "iszh")) {
					if (mLocationClient != null&&mLocationClient.isStarted()&& (obj instanceof BDLocation)) {
						locationBaidu = (BDLocation) obj;
						if (locationBaidu != null) {
							if (isFirstLoc) {
								double mCurrentLongitude = locationBaidu.getLongitude();
								double mCurrentLatitude = locationBaidu.getLatitude();
								getBusStopByPos(String.valueOf(mCurrentLatitude),String.valueOf(mCurrentLongitude));
								if (mLocationClient != null&&mLocationClient.isStarted()) {
									mLocationClient.stop();
								}
							}
						}
					}
				} else if (obj instanceof Location) {
					Location location = (Location) obj;
					if (location != null) {
						if (isFirstLoc) {
							double mCurrentLatitude = location.getLatitude();
							double mCurrentLongitude = location.getLongitude();
							getBusStopByPos(String.valueOf(mCurrentLatitude),String.valueOf(mCurrentLongitude));
							LocationUtils.unregisterLocation();
						}
					}

				}
			}
		}
	};

	/**
	 * Passes line name, number, direction, stop name, stop serial and last stop name as a string
	 * map in the extra "reminder". It returns silently when the stop has no serial, and opens the
	 * reminder screen only when the stop list is non-empty.
	 */
	public void alarmClick() {
		if(DoubleClickUtil.isFastDoubleClick()){
			return;
		}
		if (lineNo == null || upDown == null) {
			return;
		}
		Intent intents = new Intent();
		intents.setClass(this, SetReminderActivity.class);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lineName", lineName);
		map.put("lineNO", String.valueOf(lineNo));
		map.put("upDown", String.valueOf(upDown));
		if (currentBusStop != null) {
			map.put("stopName", currentBusStop.getName());

			if (currentBusStop.getSerial() == null) {
				return;
			}
			map.put("stopSerial", String.valueOf(currentBusStop.getSerial()));
			if (AppUtil.busStopData.size() > 0) {
				map.put("endStop",
						AppUtil.busStopData.get(AppUtil.busStopData.size() - 1)
								.getName());
				intents.putExtra("reminder", map);
				startActivity(intents);
			}
		}
	}

	/**
	 * Opens the error report screen with the line name and direction; fast double taps are
	 * dropped.
	 */
	public void errorClick() {
		if(DoubleClickUtil.isFastDoubleClick()){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, BugActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("lineName", lineName);
		bundle.putInt("upDown", upDown);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Shares the share text followed by a fixed link; fast double taps are dropped.
	 */
	public void share(View v) {

		if(DoubleClickUtil.isFastDoubleClick()){
			return;
		}
		ShareUitl.shareLink(this, getResources().getString(R.string.share_text) + "http://www.app-site.example/");
	}


	/**
	 * First broadcasts "ACTION_CLOSE_REALMAP" so any open map screen closes. It then opens
	 * RealMapActivity when "iszh" is set, or RealMapActivityGoogle otherwise, passing the line,
	 * the direction and the current stop's name and coordinates.
	 */
	public void mapClick() {
		if(DoubleClickUtil.isFastDoubleClick()){
			return;
		}
		if (lineNo == null || upDown == null) {
			return;
		}
		Intent intent = new Intent();
        intent.setAction("ACTION_CLOSE_REALMAP");
        sendBroadcast(intent);
		Intent intent1 = new Intent();
		if (PreferencesUtils.getBoolean(context, "iszh")) {
			intent1.setClass(this, RealMapActivity.class);
		} else {
			intent1.setClass(this, RealMapActivityGoogle.class);
		}
		Bundle bundle = new Bundle();
		bundle.putString("lineName", lineName);
		bundle.putInt("lineNO", lineNo);
		bundle.putInt("upDown", upDown);
		bundle.putString("stopName", currentBusStop.getName());
		bundle.putDouble("lat", currentBusStop.getLat());
		bundle.putDouble("lng", currentBusStop.getLng());
		intent1.putExtras(bundle);
		startActivity(intent1);
	}

	/**
	 * Switches between the two directions in updownStr, e.g. with "1,2", upDown 1 becomes 2 and 2
	 * becomes 1. It clears the current stop so show() chooses again, then reloads the stops.
	 * upDownFromDao is set to -1 first so loadBusStop does not restore the caller's direction. The
	 * favourite toggle is then read again for the new direction.
	 */
	public void changeClick() {
		if(DoubleClickUtil.isFastDoubleClick()){
			return;
		}
		if (updownStr != null) {
			upDownFromDao = -1;
			if (updownStr.contains(",")) {
				// 站点重新回复到默认状态
				this.currentBusStop = null;
				String[] updowns = updownStr.split(",");
				up = Integer.valueOf(updowns[0]);
				if (updowns.length > 0) {
					down = Integer.valueOf(updowns[1]);
				}
				if (up == upDown) {
					upDown = down;
					loadBusStop();
				} else {
					upDown = up;
					loadBusStop();
				}
			} else {
				ToastUtils.show(this, getResources().getString(R.string.this_single_line));
			}
			changeStoreCheckBoxState(coll);
		}
	}

	/**
	 * Closes any open stop-lines screen by broadcast, then opens a new one for the current stop's
	 * name and number.
	 */
	public void theSameStationLine() {
		if(DoubleClickUtil.isFastDoubleClick()){
			return;
		}

		Intent intent1 = new Intent();
        intent1.setAction("ACTION_CLOSE_STOPLINE");
        sendBroadcast(intent1);
		Intent intent = new Intent(this, StopLineActivity.class);
		intent.putExtra("stopName", stopName);
		intent.putExtra("lineNO", lineNo);
		intent.putExtra("stopNo", currentBusStop.getNo());
		startActivity(intent);
	}

	/**
	 * Request codes: 400 for the settings screen and 500 for the location permission request that
	 * the listener checks.
	 */
	private final int SETTING_CODE = 400;
	private final int PERMISSION_CODE = 500;
	private String[] permassion = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};

	/**
	 * Rationale saved by rationaleListener; the dialog's confirm button resumes it so the
	 * permission is asked for again.
	 */
	private Rationale ration;
	
	/**
	 * Confirm resumes the saved rationale; cancel only dismisses the dialog and leaves the request
	 * paused.
	 */
	PromptDialog.OnPositiveListener positiveListener = new PromptDialog.OnPositiveListener() {
		@Override
		public void onClick(PromptDialog dialog) {
			dialog.dismiss();
			ration.resume();
		}

		@Override
		public void onCancleClick(PromptDialog dialog) {
			dialog.dismiss();
		}
	};

	/**
	 * 权限申请说明对话框
	 */
	private void showRational() {
		// The message comes from shouldHavePermission(true) and names the location reason only
		// while the permission is missing.
		String permissionMessage = shouldHavePermission(true);
		promptDialog = new PromptDialog(this)
				.setDialogType(0)
				.setAnimationEnable(true)
				.setSingle(true)
				.setTitleText(getString(R.string.prompt_info))
				.setContentText(permissionMessage)
				.setPositiveListener(getString(R.string.excusme_sure),
						getString(R.string.btn_refuse), positiveListener);
		promptDialog.show();
	}

	/**
	 * The user refused again; show a dialog leading to the settings screen.
	 */
	private void showSettingDialog() {
		// This dialog cannot be cancelled. Confirm opens the app settings through AndPermission's
		// SettingService, and refuse cancels that service.
		final SettingService settingService = AndPermission.defineSettingDialog(this, SETTING_CODE);
		String permissionMessage = shouldHavePermission(false);
		promptDialog = new PromptDialog(this)
				.setDialogType(2)
				.setAnimationEnable(true)
				.setSingle(true)
				.setCanCancle(false)
				.setTitleText(getString(R.string.prompt_info))
				.setContentText(permissionMessage)
				.setPositiveListener(getString(R.string.excusme_sure),
						getString(R.string.btn_refuse), new PromptDialog.OnPositiveListener() {
					@Override
					public void onClick(PromptDialog dialog) {
						dialog.dismiss();
						settingService.execute();
					}

					@Override
					public void onCancleClick(PromptDialog dialog) {
						dialog.dismiss();
						settingService.cancel();
					}
				});
		promptDialog.show();
	}

	/**
	 *  提示语.
	 */
	private String shouldHavePermission(boolean isRationale) {
		// Rationale text names the location reason only when the permission is missing. Settings
		// text adds the missing-permission note and a blank line when needed, and always ends with
		// the path to the settings entry.
		StringBuilder messages = new StringBuilder();
		boolean hasLocation = AndPermission.hasPermission(getApplicationContext(), permassion);
		if (isRationale) {
			if (!hasLocation) {
				messages.append(getString(R.string.permission_location_message) + "\n");
			}
		} else {
			if (!hasLocation) {
				messages.append(getString(R.string.permission_location_no) + "\n \n");
			}
		
			messages.append(getString(R.string.permission_path));
		}

		return messages.toString();
	}
	
	/**
	 * Both callbacks check the actual permission state again, whichever one fired. If granted,
	 * location starts as in the retry button; otherwise onSucceed shows the settings dialog. In
	 * onFailed, a denial marked never-ask-again shows the settings dialog after 800 ms, and any
	 * other denial requests the permission again.
	 */
	public PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			// 权限申请成功回调。
			if (requestCode == PERMISSION_CODE) {
				boolean l = AndPermission.hasPermission(getApplicationContext(), permassion);

				if (l) {
					LogUtils.e("onSucceed -->", "HavePermission");
					if (PreferencesUtils.getBoolean(context, "iszh")) {
						mLocationClient.start();
					} else {
						// 注册location 监听
						application.registLocation();
					}
				} else {
					LogUtils.e("onSucceed -->", "NotHavePermission");
					showSettingDialog();
				}

			}

		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			// 权限申请失败回调。
			if (requestCode == PERMISSION_CODE) {
				boolean l = AndPermission.hasPermission(getApplicationContext(), permassion);

				if (l) {
					LogUtils.e("onFailed -->", "HavePermission");

					if (PreferencesUtils.getBoolean(context, "iszh")) {
						mLocationClient.start();
					} else {
						// 注册location 监听
						application.registLocation();
					}
				} else {
					LogUtils.e("onFailed -->", "NotHavePermission");

					/*
					 * 判断是否设置了禁止询问，
					 * 如果勾选则直接提示用户手动去应用设置添加权限
					 * 如果未勾选则去再次申请一次权限 */

					if (AndPermission.hasAlwaysDeniedPermission(LineDetailActivity.this, deniedPermissions)) {
						LogUtils.e("onFailed -->", "allwaysNotHavePermission");

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showSettingDialog();
									}
								});
							}
						}, 800);

					} else {
						AndPermission.with(LineDetailActivity.this).requestCode(PERMISSION_CODE)
								.permission(permassion)
								.callback(listener)
								.rationale(rationaleListener)
								.start();
					}

				}
			}
		}
	};


	/**
	 * Keeps the rationale for positiveListener and shows the explanation dialog after 800 ms.
	 */
	private RationaleListener rationaleListener = new RationaleListener() {
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			// 这里使用自定义对话框
			ration = rationale;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRational();
						}
					});

				}
			}, 800);
		}
	};

	/**
	 * Refresh taps counted toward the next interstitial ad, as used in the refresh branch of
	 * onClick.
	 */
	private int loadBusNum =0;

	@Override
	protected void onDestroy() {

		// Unregisters the three receivers from onCreate, dismisses any open prompt, and stops
		// whichever location source the current "iszh" flag selects.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (clickReceiver != null) {
			unregisterReceiver(clickReceiver);
		}
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}

		if (promptDialog != null && promptDialog.isShowing()) {
			promptDialog.dismiss();
		}

		if (PreferencesUtils.getBoolean(this, "iszh")){
			if (mLocationClient != null&&mLocationClient.isStarted()){
				mLocationClient.stop();
			}
		} else {
			LocationUtils.unregisterLocation();
		}

		super.onDestroy();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_linedetail;
	}

	/**
	 * Returns silently when the ad SDK is not initialised. Otherwise it reports a page view for
	 * the ad space and loads an interaction ad whose callback gets this activity.
	 */
	private void requestInteractTemplateAD() {
		if (!ReaperAdSDK.isInited()) {
			LogUtils.e("LineDa","ReaperAdSDK is not init");
			return;
		}
		ReaperAdSDK.getLoadManager().reportPV("YOUR_AD_SPACE_ID");
		ReaperAdSpace space = new ReaperAdSpace("YOUR_AD_SPACE_ID");
		ReaperAdSDK.getLoadManager().loadInteractionAd(space, MyInteractionExpressAdCallBack.getInstance(LineDetailActivity.this));
	}
}
