/*
 * Lets the user pick a stop on one bus line and direction, then hands the choice back to the
 * calling screen. onCreate reads lineNo, upDown and lineName from the intent extras. loadLineInfo
 * takes the line from LineDao, or asks LineHandler through LineCallback when nothing is stored;
 * both paths go on to showInfo and loadBusStop. loadBusStop works the same way with BusStopDao,
 * BusStopHandler and BusStopCallback, and setStopData fills the list. The fields upDown, lineInfo
 * and busStopData are shared across these steps and must be set in that order.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.dao.helper.BusStopDao;
import cn.com.jalbevan.dao.helper.LineDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.BusStopHandler;
import cn.com.jalbevan.handler.LineHandler;
import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.BeanMapUtil;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.JsonUtils;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 *	公交站点选择
 *
 */
public class BRChooseStopActivity extends BaseAppCompatActivity {
	Button bt;
	ListView lv;
	TextView tv_start;
	TextView tv_end;
	TextView tv_info;
	
	//处理线路信息
	private LineDao lineDao = new LineDao();
	private LineHandler lineHandler = new LineHandler();
	
	//处理站点信息
	private List<StopEntity> busStopData = new ArrayList<StopEntity>();
	private BusStopHandler busStopHandler = new BusStopHandler();
	private BusStopDao busStopDao = new BusStopDao();
	LineEntity lineInfo;
	int lineNo;
	
	/**
	 * upDown is the direction now shown; up and down hold the two parts of a comma-separated
	 * "upDown" extra and stay null when the extra has no comma.
	 */
	Integer upDown;
	Integer up;
	Integer down;
	String updownStr;
	private int[] color_int = {R.color.theme_title_color1, R.color.theme_title_color2,R.color.theme_title_color3,R.color.theme_title_color4};
	private Intent mIntent;
	Bundle b;
	String lineName;
	private Context mContext;
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        mContext=this;
        //接收上个页面传过来的lineNo,站点详情
        mIntent = getIntent();
        b = mIntent.getExtras();
        // The caller must supply these extras, because the bundle is read directly.
        lineNo = b.getInt("lineNo");
        updownStr = b.getString("upDown");
        lineName=b.getString("lineName");
        initTitle();
        System.out.println("lineNo:"+lineNo);
        System.out.println("updownStr:"+updownStr);
        initView();
        // This must run before loadLineInfo, since showInfo and loadBusStop both read upDown.
        initUpdown(updownStr);
        //加载线路信息
        loadLineInfo();
        //反向按钮点击事件
        bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (DoubleClickUtil.isFastDoubleClick()) {
					 return;
				}
				
				// With the extra "1,2", up is 1 and down is 2: a click while showing 1 moves to 2,
				// and the next click moves back to 1.
				if (updownStr != null) {
					LogUtils.e("updownStr",updownStr);
					if (updownStr.contains(",")) {
						
						if (up == upDown) {
							upDown = down;
							loadLineInfo();
						}else{
							upDown = up;
							loadLineInfo();
						}
						
					}else {
						// For a single-value extra the direction flips between 1 and 2, and any
						// value other than 1 goes to 1; reloading updates both the operation time
						// and the stop list.
						if (upDown == 1) {
							
							upDown = 2;
							loadLineInfo();
						}else{
							upDown = 1;
							loadLineInfo();
						}
					}
				}
			}
		});
    }
	//初始化title
	private void initTitle() {
		setToolBarTitle(lineName);
	}
	//初始化界面
	private void initView() {
		tv_start= (TextView) findViewById(R.id.br_choose_stop_tv_startStation);
		tv_end= (TextView) findViewById(R.id.br_choose_stop_tv_endStation);
		tv_info= (TextView) findViewById(R.id.br_choose_stop_tv_lineInfo);
		lv=(ListView) findViewById(R.id.br_stop_lv);
		bt=(Button) findViewById(R.id.br_choose_stop_bt);
	}
	
	/**
	 * 方向信息的展示
	 */
	private void showInfo(){
		// info stays empty for direction 0 or any value other than 1 and 2, so the text is
		// cleared.
		String info = "";
		switch (upDown) {
		case 0:
			break;
		case 1://说明上行
			info = getResources().getString(R.string.operation_time)+":"+lineInfo.getUpTime();
			break;
		case 2:
			info = getResources().getString(R.string.operation_time)+":"+lineInfo.getDownTime();
			break;
		}
		tv_info.setText(info);
	}
	
	private void initUpdown(String updown) {
		if (updown != null) {
			if (updown.contains(",")) {
				String[] split = updown.split(",");
				// The first part is both the up direction and the starting direction;
				// "1,".split(",") gives one element, so down stays null in that case.
				upDown = up = Integer.valueOf(split[0]);
				if (split.length>1) {
					down = Integer.valueOf(split[1]);
				}
			}else {
				upDown = Integer.valueOf(updown);
			}
		}
	}

	//加载线路信息
	private void loadLineInfo() {
		// The local store is checked first, and the server is asked, with the city number and
		// lineNo, only when it returns nothing.
		List<LineEntity> line = lineDao.getLine(lineNo);
		LogUtils.e("AppUtil.getPreCityNo()", String.valueOf(AppUtil.getPreCityNo()));
		if (line == null || line.isEmpty()) {
			lineHandler.getLineInfByLineNo(this,new LineCallback(), new int[]{AppUtil.getPreCityNo(),lineNo}, true);
		} else {
			lineInfo = line.get(0);
			showInfo();
			loadBusStop();
		}
	}
	/**
	 * 加载站点信息
	 */
	private void loadBusStop() {
		// Stops are cached per line and direction; the server request uses the CITYNO preference,
		// lineNo and upDown.
		List<StopEntity> list = busStopDao.getBusStop(lineNo,upDown);
		busStopData=list;
		if (list == null || list.isEmpty()) {
			busStopHandler.getBusStopInfo(this,new BusStopCallback(), new int[]{PreferencesUtils.getInt(this,"CITYNO"), lineNo,upDown});
		} else {
			setStopData();
		}
	}
	/**
	 * 设置数据
	 */
	private void setStopData() {
		// busStopData must not be empty here; its first and last stops are shown as the route ends
		// and also returned with the choice.
		final String start= busStopData.get(0).getName();
		final String end = busStopData.get(busStopData.size()-1).getName();
		tv_start.setText(start);
		tv_end.setText(end);
		List<Map<String,Object>> data = BeanMapUtil.convertListBeanToListMap(busStopData);
		// Only the "name" entry of each converted stop map is bound to the row text.
		adapter = new SimpleAdapter(this, data,R.layout.item_lv_br_stop ,new String[]{"name"}, new int[]{R.id.item_lv_br_stop_stopName});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// position indexes busStopData directly, so the rows must keep the list's order.
				bundle.putString("stopName", busStopData.get(position).getName());
				bundle.putInt("serial", busStopData.get(position).getSerial());
				bundle.putString("upDown", String.valueOf(upDown));
				bundle.putString("start", start);
				bundle.putString("end", end);
				intent.putExtras(bundle);
				// The caller receives result code 200 together with these extras.
				setResult(200, intent);
				finish();
			}
		});
	}
	
	private SimpleAdapter adapter;
	
	private View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Parses the reply as a JSONArray and turns each element into a StopEntity tagged with the
	 * current lineNo, upDown and city number. If parsing fails partway, the list is left partly
	 * filled and is not displayed.
	 */
	class BusStopCallback implements AppCallback<Object>{
		@Override
		public void call(Object result) {
			 JSONArray data=(JSONArray)DataParse.parse(result);
			 if (data != null) {
				 busStopData.clear();
				 try {
					 for (int i = 0; i < data.length(); i++) {
						JSONObject object = data.getJSONObject(i);
						StopEntity model = (StopEntity)JsonUtils.jsonToBean(object, StopEntity.class);
						model.setLineNo(lineNo);
						model.setUpDown(upDown);
						model.setCityNo(AppUtil.getPreCityNo());
						busStopData.add(model);
					 }
					 LogUtils.e("busStopData",busStopData.toString());
					 setStopData();
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }else {
	        	// When no array is parsed, a toast is shown and the list is rebound to whatever
	        	// busStopData still holds.
	        	ToastUtils.show(mContext,R.string.this_single_line);
	        	List<Map<String,Object>> data1 = BeanMapUtil.convertListBeanToListMap(busStopData);
	    		SimpleAdapter adapter = new SimpleAdapter(BRChooseStopActivity.this, data1,R.layout.item_lv_br_stop ,new String[]{"name"}, new int[]{R.id.item_lv_br_stop_stopName});
	    		lv.setAdapter(adapter);
			}
		}
	}
	/**
	 * Saves the parsed line with the city number through lineDao, so the next loadLineInfo finds
	 * it locally, then continues with showInfo and loadBusStop; a null result does nothing.
	 */
	class LineCallback implements AppCallback<Object>{
		@Override
		public void call(Object result) {
			if (result !=null) {
			JSONObject data=(JSONObject)DataParse.parse(result);
			try {
				lineInfo=(LineEntity)JSONObjectPaser.parseItem(data,LineEntity.class);
				lineInfo.setCityNo(AppUtil.getPreCityNo());
				lineDao.saveLine(lineInfo);
				showInfo();
				loadBusStop();
			} catch (Exception e) {
				e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.br_choose_stop;
	}
}
