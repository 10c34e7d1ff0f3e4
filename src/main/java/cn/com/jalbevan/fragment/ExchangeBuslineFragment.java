/*
 * Shows one bus route, either a single line or a two-leg transfer plan, as list rows and keeps
 * their real-time arrival text current by polling a server. newInstance packs the route entity, a
 * title and an orderFlag into arguments. onCreateView inflates the layout once, builds placeholder
 * rows and calls lazyLoad. lazyLoad starts a Timer whose task posts message 0 to the Handler,
 * which requests arrival data. BusCallback parses the reply and updateBusInfoView rebuilds the
 * rows. The timer, its task and the loaded-flag map are static, so every instance shares them; the
 * fragment can also open a walking route in the Baidu Map app.
 */
package cn.com.jalbevan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.adapter.ExchageBuslineParentAdapt;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.SearchBuslineHandler;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.BusstopEntity;
import cn.com.jalbevan.model.GetArrivedBusInfoEntity;
import cn.com.jalbevan.model.SearchBuslineEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.JsonUtil;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.view.MyImageSpan;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.poi.BaiduMapPoiSearch;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeBuslineFragment extends BaseFragment
{

	/**
	 * Argument keys written by newInstance and read back by initData and initView; both sides must
	 * use the same constants.
	 */
	private static String BUSLINE_NAME = "BUSLINE_NAME";
	private static String BUSLINE_INT = "BUSLINE_INT";

	private static String BUSLINE_CONTENT = "BUSLINE_CONTENT";

	/**
	 * Rows shown by the adapter: one for a single line, two for a transfer plan. initBuslineEntity
	 * clears and refills this same list object, so the adapter built in initView sees each update
	 * after notifyDataSetChanged.
	 */
	private ArrayList<SearchBuslineEntity> mParentList;

	private TextView exchange_title;

	private ListView listView;

	private ExchageBuslineParentAdapt mParentAdapt;

	private BuslineEntity mBuslineEntity;

	private View rootView;

	// Key into mHasLoadedOnce for this page
	private int orderFlag = -1;

	/**
	 * Static, so shared by every instance and keyed by orderFlag; SparseArray.get with a default
	 * of false means a missing key reads as not loaded.
	 */
	private static SparseArray<Boolean> mHasLoadedOnce = new SparseArray<Boolean>();

	// 执行刷新任务使用
	public static Timer timer;
	/**
	 * Like timer, this is static: one polling timer serves all instances. lazyLoad cancels a
	 * running timer before starting its own, and onResume starts one only when timer is null.
	 */
	public static TimerTask task;

	private SearchBuslineHandler searchBuslineHandler = new SearchBuslineHandler();

	private String queryKey;

	/**
	 * Request key for the arrival service, built by loadBus; it stays empty until loadBus has run,
	 * and each handled message 0 sends its current value.
	 */
	private String lineInfoStr = "";

	/**
	 * Set in onCreate, which runs before onCreateView, so initView, the adapter and the requests
	 * all get a non-null context.
	 */
	private Context context;

	/**
	 * Becomes true only after the view, rows and adapter exist, so lazyLoad cannot run loadBus
	 * against null fields.
	 */
	private boolean isPrepared;

	/**
	 * Handler() binds to the looper of the thread that creates the fragment. Timer tasks run on
	 * the Timer's own background thread, and this handler moves each request onto that looper.
	 */
	Handler handle = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Only message 0 is used. Each one sends a single request with the current city number
			// and lineInfoStr, and a new BusCallback receives the reply.
			case 0:
				// 获取实时公交信息
				searchBuslineHandler.getArrivedBusInfo(context, new BusCallback(), new Object[]
				{ AppUtil.getPreCityNo(), lineInfoStr });
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Context for requests, dialogs, the adapter and the image span; it comes from the
		// activity's inflater.
		context = getActivity().getLayoutInflater().getContext();

	}

	/**
	 * Besides building the arguments, this resets the shared flag for orderFlag to false, so a new
	 * page that reuses an orderFlag is treated as not loaded.
	 */
	public static ExchangeBuslineFragment newInstance(int orderFlag, String mBuslineName, BuslineEntity mBuslineEntity)
	{
		ExchangeBuslineFragment mFragment = new ExchangeBuslineFragment();
		Bundle args = new Bundle();
		args.putString(BUSLINE_NAME, mBuslineName);
		args.putInt(BUSLINE_INT, orderFlag);
		mHasLoadedOnce.put(orderFlag, false);
		args.putSerializable(BUSLINE_CONTENT, mBuslineEntity);
		mFragment.setArguments(args);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// Keeps the first inflated view when the view is recreated. A View can have only one
		// parent, so it is detached from its old parent before it is returned again. Data setup
		// and lazyLoad run only on the first inflate.
		if (rootView != null)
		{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
			{
				parent.removeView(rootView);
			}
		}
		else
		{
			rootView = inflater.inflate(R.layout.exchange_fragment_layout, null);
			// Order matters: initData sets mBuslineEntity and mParentList, initBuslineEntity fills
			// the list, initView hands it to the adapter, and only then may isPrepared let
			// lazyLoad start polling.
			initData();
			// Both legs start with the no-info text until the first reply arrives.
			initBuslineEntity(getResources().getString(R.string.bus_no_info), getResources().getString(R.string.bus_no_info));
			initView(rootView);
			isPrepared = true;
			lazyLoad();
		}

		return rootView;
	}

	@Override
	protected void lazyLoad()
	{
		// A missing key counts as not loaded, as when the system recreates the fragment without
		// newInstance, which stores false for its orderFlag.
		if (!isPrepared || !isVisible || mHasLoadedOnce.get(orderFlag, false))
		{
			return;
		}

		// The timer field is static, so this may cancel a timer started by another instance. That
		// stops the other page polling, and only the current page's line is queried.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}

		loadBus(context);
	}

	private void loadBus(Context context)
	{

		UmsAgent.onEvent(context, "getAllBusByStopNew");

		// These are boxed values. String.format prints "null" for a null Integer in a %d slot
		// instead of throwing.
		Integer lineId = mBuslineEntity.getNo();

		Integer transitLineId = mBuslineEntity.getNo_transit();
		Integer upDown = mBuslineEntity.getUpDown();
		Integer serial = mBuslineEntity.getStartSerial();
		Integer startBusesNo = mBuslineEntity.getStartBusstopNo();
		// Stays null unless the transit stop JSON parses to a non-empty list; in that case the
		// first stop's number is used.
		Integer transitBusesNo = null;

		String busStopArray_transit = mBuslineEntity.getBusStopArray_transit();

		List<BusstopEntity> mBusstopEntities = new ArrayList<BusstopEntity>();
		Type type_busStops = new TypeToken<List<BusstopEntity>>()
		{
		}.getType();

		if (busStopArray_transit != null && busStopArray_transit.length() > 0)
		{
			mBusstopEntities = (List<BusstopEntity>) JsonUtil.fromJson(busStopArray_transit, type_busStops);
		}

		if (mBusstopEntities != null && mBusstopEntities.size() > 0)
		{
			transitBusesNo = mBusstopEntities.get(0).getBusstopNo();
		}

		if (transitBusesNo != null && transitBusesNo > 0)
		{
			// Example: lineId 12, startBusesNo 305, upDown 1, transitLineId 45, transitBusesNo 8
			// and the transit leg's direction 2 give "12_305_1@45_8_2". Without a positive transit
			// stop number, only "12_305_1" is sent.
			lineInfoStr = String.format("%d_%d_%d@%d_%d_%d", lineId, startBusesNo, upDown, transitLineId, transitBusesNo, mBuslineEntity.getUpDown_transit());
		}
		else
		{
			lineInfoStr = String.format("%d_%d_%d", lineId, startBusesNo, upDown);
		}

		// Timer(true) runs as a daemon thread. The task first runs with zero delay and then every
		// AppUtil.getBusSpeed() milliseconds, and a tick with no connection sends nothing.
		timer = new Timer(true);
		task = new TimerTask()
		{
			public void run()
			{
				if (ConnectionDetector.isConnection(context))
				{
					handle.sendEmptyMessage(0);
				}
			}
		};
		timer.schedule(task, 0, AppUtil.getBusSpeed());
	}

	class BusCallback implements AppCallback<Object>
	{

		@Override
		public void call(Object data)
		{
			// A reply that comes after the page has left its screen is dropped: it has no resources then.
			if (!isAdded())
			{
				return;
			}
			// A null parse result takes the else branch below, which rebuilds both rows with the
			// no-info text.
			JSONArray result = (JSONArray) DataParse.parse(data);

			if (result != null)
			{

				try
				{
					// 定义集合用于存放返回值中解析的JSON串
					List<GetArrivedBusInfoEntity> busArrivedInfos = new ArrayList<GetArrivedBusInfoEntity>();
					// Only arrays of length 1 or 2 are read, with the first entry for the start
					// leg and the second for the transit leg. Any other length leaves the list
					// empty, so the rows fall back to the no-info text.
					if (result.length() == 1)
					{
						JSONObject mJsonObject = result.getJSONObject(0);
						GetArrivedBusInfoEntity mGetArrivedBusInfoEntity = new Gson().fromJson(mJsonObject.toString(),
								GetArrivedBusInfoEntity.class);
						busArrivedInfos.add(mGetArrivedBusInfoEntity);
					}
					else if (result.length() == 2)
					{
						Gson mGson = new Gson();
						for (int i = 0; i < result.length(); i++)
						{
							GetArrivedBusInfoEntity mGetArrivedBusInfoEntity = mGson.fromJson(result.getJSONObject(i).toString(),
									GetArrivedBusInfoEntity.class);
							busArrivedInfos.add(mGetArrivedBusInfoEntity);
						}
					}

					updateBusInfoView(busArrivedInfos);

				}
				catch (Exception e)
				{
					// A JSON or Gson failure is printed and the rows keep their previous text.
					e.printStackTrace();
				}
			}
			else
			{
				List<GetArrivedBusInfoEntity> busArrivedInfos = new ArrayList<GetArrivedBusInfoEntity>();
				updateBusInfoView(busArrivedInfos);
			}

		}
	};

	/**
	 * Turns each leg's entity into text and swaps in the no-info string for empty or invalid
	 * results. It then rebuilds mParentList and tells the adapter to redraw.
	 */
	private void updateBusInfoView(List<GetArrivedBusInfoEntity> busArrivedInfos)
	{
		String busArrivedInfo = "";
		String transitBusArrivedInfo = "";

		// 起始位置和途径位置的实时到达
		if (busArrivedInfos != null && busArrivedInfos.size() == 1)
		{
			busArrivedInfo = getBusArrivedInfo(busArrivedInfos.get(0));
		}
		else if (busArrivedInfos != null && busArrivedInfos.size() == 2)
		{
			busArrivedInfo = getBusArrivedInfo(busArrivedInfos.get(0));
			GetArrivedBusInfoEntity mTrancientBusArrivedInfo = busArrivedInfos.get(1);
			if (mTrancientBusArrivedInfo != null)
			{
				transitBusArrivedInfo = getBusArrivedInfo(mTrancientBusArrivedInfo);
			}
		}

		// An empty string means getBusArrivedInfo matched none of its cases, or had no entity for
		// that leg.
		if ("".equals(busArrivedInfo))
		{
			busArrivedInfo = getResources().getString(R.string.bus_no_info);
		}
		if ("".equals(transitBusArrivedInfo))
		{
			transitBusArrivedInfo = getResources().getString(R.string.bus_no_info);
		}

		// Catches the case where stopDis is at least 100 but timeDis is "-1". getBusArrivedInfo
		// then returns "-1" followed by the after_got_stop text, which is shown as no info
		// instead.
		if (("-1" + getResources().getString(R.string.after_got_stop)).equals(busArrivedInfo))
		{
			busArrivedInfo = getResources().getString(R.string.bus_no_info);
		}
		if (("-1" + getResources().getString(R.string.after_got_stop)).equals(transitBusArrivedInfo))
		{
			transitBusArrivedInfo = getResources().getString(R.string.bus_no_info);
		}

		initBuslineEntity(busArrivedInfo, transitBusArrivedInfo);
		mParentAdapt.notifyDataSetChanged();
	}

	/**
	 * Result rules: when stopSerial is 2, planTime decides. "-1" gives no info, "0" gives
	 * about_to_start, and "15" gives wite_for_bus_one, a comma, "15" and then after_minte_bus_go.
	 * Otherwise stopDis decides: 0 gives already_got_stop, 1 to 99 gives bus_coming, 100 or more
	 * gives timeDis plus after_got_stop, and -1 gives no info. A null entity, a null planTime or
	 * stopDis below -1 returns "".
	 */
	private String getBusArrivedInfo(GetArrivedBusInfoEntity mArrivedBusInfoEntity)
	{
		String msg = "";
		if (mArrivedBusInfoEntity != null)
		{
			int isOut = mArrivedBusInfoEntity.getStopSerial();
			String planTime = mArrivedBusInfoEntity.getPlanTime();
			int stopDis = mArrivedBusInfoEntity.getStopDis();
			String timeDis = mArrivedBusInfoEntity.getTimeDis();

			if (isOut == 2)
			{
				if (planTime != null)
				{
					if (planTime.equals("-1"))
					{
						msg = getResources().getString(R.string.bus_no_info);
					}
					else if (planTime.equals("0"))
					{
						msg = getResources().getString(R.string.about_to_start);
					}
					else
					{
						msg = getResources().getString(R.string.wite_for_bus_one) + "," + planTime + getResources().getString(R.string.after_minte_bus_go);
					}
				}
			}
			else
			{
				if ((stopDis >= 0) && (stopDis < 100))
				{
					msg = getResources().getString(R.string.bus_coming);
					if (stopDis == 0)
					{
						msg = getResources().getString(R.string.already_got_stop);
					}
				}
				else if (stopDis >= 100)
				{

					// Example: stopDis 250 with timeDis "3" gives "3" followed by the
					// after_got_stop text.
					msg = timeDis + getResources().getString(R.string.after_got_stop);
				}
				else if (stopDis == -1)
				{
					msg = getResources().getString(R.string.bus_no_info);
				}
			}
		}
		return msg;
	}

	public void initView(View rootView)
	{
		exchange_title = (TextView) rootView.findViewById(R.id.exchange_title);
		exchange_title.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			}
		});

		String text = getArguments().getString(BUSLINE_NAME);
		// Text matching "->" in the line name is given an image span of the arrow drawable.
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		// 编写正则表达式
		String regEx = "->";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(text);
		MyImageSpan buttomsizeImageSpan = new MyImageSpan(context, R.drawable.jiantouyou);
		while (matcher.find())
		{
			style.setSpan(buttomsizeImageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		exchange_title.setText(style);

		listView = (ListView) rootView.findViewById(R.id.listView1);
		// The adapter keeps a reference to mParentList; later updates only refill that list and
		// call notifyDataSetChanged.
		mParentAdapt = new ExchageBuslineParentAdapt(context, mParentList);
		listView.setAdapter(mParentAdapt);
	}

	/**
	 * Opens a walking route in the Baidu Map app. It runs from AppUtil.mLat/mLon to
	 * AppUtil.mLatend/mLonend within the city named by the city_tianjin resource. The SDK is
	 * initialised first with the application context. If opening the route throws, showDialog
	 * offers to get the app.
	 */
	public void startRoutePlanWalking()
	{

		SDKInitializer.initialize(getActivity().getApplicationContext());
		double myLatitude = AppUtil.mLat;
		double myLongitude = AppUtil.mLon;

		double endLatitude = AppUtil.mLatend;
		double endLongitude = AppUtil.mLonend;

		LatLng startPoint = new LatLng(myLatitude, myLongitude);
		LatLng endPoint = new LatLng(endLatitude, endLongitude);

		String cityName = getResources().getString(R.string.city_tianjin);

		RouteParaOption para = new RouteParaOption().startPoint(startPoint).endPoint(endPoint).cityName(cityName);

		try
		{
			BaiduMapRoutePlan.openBaiduMapWalkingRoute(para, context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			showDialog();
		}
	}

	@SuppressWarnings("unused")
	private boolean isInstallByread(String packageName)
	{

		return new File(context.getFilesDir().getPath() + packageName).exists();
	}

	/**
	 * The positive button calls OpenClientUtil.getLatestBaiduMapApp; the negative button only
	 * closes the dialog.
	 */
	public void showDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.baidu_instanl_prompt);
		builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				OpenClientUtil.getLatestBaiduMapApp(context);

			}
		});
		builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		builder.create().show();
	}

	// 初始化查询结果
	private void initData()
	{
		// Reads back what newInstance stored. orderFlag here selects this page's entry in
		// mHasLoadedOnce, and the list starts empty until initBuslineEntity fills it.
		Bundle args = getArguments();
		mBuslineEntity = (BuslineEntity) args.getSerializable(BUSLINE_CONTENT);

		orderFlag = args.getInt(BUSLINE_INT);

		mParentList = new ArrayList<SearchBuslineEntity>();

	}

	/**
	 * Clears the list first, so each poll replaces the rows instead of appending. For a plan, the
	 * first row ends at the transfer stop name and the second row is built from the transit
	 * fields. Otherwise one row uses the entity's own end stop. Only the arrival strings change
	 * between calls.
	 */
	private void initBuslineEntity(String arrivedInfo, String arrivedInfo_transit)
	{

		if (mBuslineEntity.isIsplan())
		{
			mParentList.clear();
			SearchBuslineEntity mSearchBuslineEntity = new SearchBuslineEntity();

			mSearchBuslineEntity.setStartBusstop(mBuslineEntity.getStartBusstop());
			mSearchBuslineEntity.setStopNum(mBuslineEntity.getStopNum());
			mSearchBuslineEntity.setName(mBuslineEntity.getName());
			mSearchBuslineEntity.setEndBusstop(mBuslineEntity.getBusstopName_transit());// 第一段结束站点和换乘点
			mSearchBuslineEntity.setToBusStop(mBuslineEntity.getToBusStop());
			mSearchBuslineEntity.setTimeDis(mBuslineEntity.getTimeDis());
			mSearchBuslineEntity.setBusStopArray(mBuslineEntity.getBusStopArray());
			mSearchBuslineEntity.setStopDis(mBuslineEntity.getStopDis());
			mSearchBuslineEntity.setIsplan(mBuslineEntity.isIsplan());
			mSearchBuslineEntity.setNo(mBuslineEntity.getNo());
			mSearchBuslineEntity.setUpDown(mBuslineEntity.getUpDown());
			mSearchBuslineEntity.setBusArrivedinfo(arrivedInfo);

			mParentList.add(mSearchBuslineEntity);

			SearchBuslineEntity mSearchBuslineEntity_transit = new SearchBuslineEntity();

			mSearchBuslineEntity_transit.setStartBusstop(mBuslineEntity.getEndbusstopName_transit());// 第二段开始站点
			mSearchBuslineEntity_transit.setStopNum(mBuslineEntity.getStopNum_transit());
			mSearchBuslineEntity_transit.setName(mBuslineEntity.getName_transit());
			mSearchBuslineEntity_transit.setEndBusstop(mBuslineEntity.getEndBusstop_transit());
			mSearchBuslineEntity_transit.setToBusStop(mBuslineEntity.getToBusStop_transit());
			mSearchBuslineEntity_transit.setTimeDis(mBuslineEntity.getTimeDis_transit());
			mSearchBuslineEntity_transit.setBusStopArray(mBuslineEntity.getBusStopArray_transit());
			mSearchBuslineEntity_transit.setStopDis(mBuslineEntity.getStopDis_transit());
			mSearchBuslineEntity_transit.setIsplan(mBuslineEntity.isIsplan());
			mSearchBuslineEntity_transit.setNo(mBuslineEntity.getNo_transit());
			mSearchBuslineEntity_transit.setUpDown(mBuslineEntity.getUpDown_transit());
			mSearchBuslineEntity_transit.setBusArrivedinfo(arrivedInfo_transit);

			mParentList.add(mSearchBuslineEntity_transit);
		}
		else
		{
			mParentList.clear();
			SearchBuslineEntity mSearchBuslineEntity = new SearchBuslineEntity();

			mSearchBuslineEntity.setStartBusstop(mBuslineEntity.getStartBusstop());
			mSearchBuslineEntity.setStopNum(mBuslineEntity.getStopNum());
			mSearchBuslineEntity.setName(mBuslineEntity.getName());
			mSearchBuslineEntity.setEndBusstop(mBuslineEntity.getEndBusstop());
			mSearchBuslineEntity.setToBusStop(mBuslineEntity.getToBusStop());
			mSearchBuslineEntity.setTimeDis(mBuslineEntity.getTimeDis());
			mSearchBuslineEntity.setBusStopArray(mBuslineEntity.getBusStopArray());
			mSearchBuslineEntity.setStopDis(mBuslineEntity.getStopDis());
			mSearchBuslineEntity.setIsplan(mBuslineEntity.isIsplan());
			mSearchBuslineEntity.setNo(mBuslineEntity.getNo());
			mSearchBuslineEntity.setUpDown(mBuslineEntity.getUpDown());
			mSearchBuslineEntity.setBusArrivedinfo(arrivedInfo);

			mParentList.add(mSearchBuslineEntity);

		}
	}

	@Override
	public void onResume()
	{
		// 在没有数据情况下开启定时器请求服务器
		if (!mHasLoadedOnce.get(orderFlag, false) && timer == null)
		{
			timer = new Timer(true);
			task = new TimerTask()
			{
				public void run()
				{
					if (ConnectionDetector.isConnection(context))
					{
						handle.sendEmptyMessage(0);
					}
				}
			};
			timer.schedule(task, 0, AppUtil.getBusSpeed());
		}

		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels and clears the shared static timer and task, so that a page's onResume starts
		// polling again, then releases the Baidu navigation, route-plan and POI helpers for this context.
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		BaiduMapNavigation.finish(context);
		BaiduMapRoutePlan.finish(context);
		BaiduMapPoiSearch.finish(context);

	}

	/**
	 * With a connection, sends the ACTION_CLOSE_LINEDETIAL broadcast and then opens
	 * LineDetailActivity. The activity gets the tapped row's name, number, start stop and
	 * direction, plus an "activity" tag. Without a connection, it only shows the no-network toast.
	 */
	class ItemClickListview implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{

			if (ConnectionDetector.isConnection(context))
			{
				Intent intent = new Intent();
				intent.setAction("ACTION_CLOSE_LINEDETIAL");
				context.sendBroadcast(intent);

				SearchBuslineEntity mSearchBuslineEntity = mParentList.get(position);

				Intent line = new Intent();
				line.setClass(context, LineDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("activity", "ExchageBusline");
				bundle.putString("lineName", mSearchBuslineEntity.getName());
				bundle.putInt("lineNO", mSearchBuslineEntity.getNo());
				bundle.putString("stopName", mSearchBuslineEntity.getStartBusstop());
				bundle.putInt("updown", mSearchBuslineEntity.getUpDown());
				line.putExtras(bundle);
				context.startActivity(line);
			}
			else
			{
				ToastUtils.show(context, R.string.no_network);
			}

		}
	}
}
