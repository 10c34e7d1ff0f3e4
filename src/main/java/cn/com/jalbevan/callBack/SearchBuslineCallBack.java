/*
 * Turns a route-search response into BuslineEntity plans and broadcasts them on
 * ACTION_SearchBusline. Each array element is either a direct plan (flag 1) or a one-transfer plan
 * (flag 2) whose second leg uses the same keys prefixed with "e". The stops of each leg are
 * collected as BusstopEntity objects and stored on the plan as a JSON string. Once every element
 * has parsed, the searched start and end stations are saved to transit history and the list is
 * sent in the KEY_SearchBusline extra. A short or empty response sends a "result" message instead.
 */
package cn.com.jalbevan.callBack;

import android.content.Context;
import android.content.Intent;

import cn.com.jalbevan.R;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.TransitHistoryDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.BusstopEntity;
import cn.com.jalbevan.model.TransitHistoryEntity;
import cn.com.jalbevan.utils.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取线路信息CallBack
 */
public class SearchBuslineCallBack implements AppCallback<Object> {
	Context context;
	/**
	 * Rebuilt on every successful parse, so a reused instance never carries plans from an earlier
	 * response.
	 */
	private List<BuslineEntity> allbusline_List;
	private TransitHistoryDao dao;
	/**
	 * Used only for the history entry; the response itself is never checked against these
	 * stations.
	 */
	String startstation,endstation;

	public SearchBuslineCallBack(Context context, String startstation,String endstation) {
		this.context = context;
		this.dao = new TransitHistoryDao();
		this.startstation=startstation;
		this.endstation=endstation;
	}

	@Override
	public void call(Object data) {

		if (null == data || data.toString().equals("")) {
			return;
		}
		Object obj = DataParse.parse(data);
		JSONArray jsonArray = null;
		// Results whose string form is 10 characters or fewer count as no plan. An empty array
		// "[]" has length 2, so it takes the no_programme branch below.
		if (obj == null || obj.equals("{}") || obj.toString().length() <= 10) {
			jsonArray = null;
		} else {
			jsonArray = (JSONArray) obj;
		}

		System.out.print("---------------------getTransitPolicyNew:  "
				+ jsonArray);

		if (jsonArray != null) {
			try {
				allbusline_List = new ArrayList<BuslineEntity>();

				int x = jsonArray.length();// 判断含有的方案数

				// Elements with a flag other than 1 or 2 are skipped without error and add nothing
				// to the list.
				for (int i = 0; i < x; i++) {
					JSONObject eachscheme = jsonArray.getJSONObject(i);
					int flag = eachscheme.getInt("flag");// 1.直达2.换乘
					String name, fromBusStop, toBusStop, uptime, downtime, busStopArray;
					int no, startSerial, endSerial, stopNum;
					int upDown, startBusstopNo, endBusstopNo;
					String startBusstop, endBusstop;
					String bname, bfromBusStop, btoBusStop, buptime, bdowntime, bbusStopArray;
					int bno, bendSerial, bstopNum;
					int bupDown, bendBusstopNo;
					String bendBusstop;
					int timeDis;
					int bTimeDis;
					int stopDis;
					int bStopDis;
					BuslineEntity bus;
					
					if (flag == 1) {// flag=1 直达方案

						// 线路信息
						no = eachscheme.getInt("no");
						name = eachscheme.getString("name");
						upDown = eachscheme.getInt("upDown");

						// The line number, name and direction read here are also stamped onto
						// every stop below, so each stop can be traced to its line and direction.
						bus = new BuslineEntity();
						bus.setNo(no);
						bus.setName(name);
						bus.setUpDown(upDown);

						startSerial = eachscheme.getInt("startSerial");
						bus.setStartSerial(startSerial);
						startBusstop = eachscheme.getString("startBusstop");
						bus.setStartBusstop(startBusstop);
						startBusstopNo = eachscheme
								.getInt("startBusstopNo");
						bus.setStartBusstopNo(startBusstopNo);
						endSerial = eachscheme.getInt("endSerial");
						bus.setEndSerial(endSerial);
						endBusstop = eachscheme.getString("endBusstop");
						bus.setEndBusstop(endBusstop);
						endBusstopNo = eachscheme.getInt("endBusstopNo");
						bus.setEndBusstopNo(endBusstopNo);
						stopNum = eachscheme.getInt("stopNum");
						bus.setStopNum(stopNum);
						fromBusStop = eachscheme.getString("fromBusStop");
						bus.setFromBusStop(fromBusStop);
						toBusStop = eachscheme.getString("toBusStop");
						bus.setToBusStop(toBusStop);
						uptime = eachscheme.getString("uptime");
						bus.setUptime(uptime);
						downtime = eachscheme.getString("downtime");
						bus.setDowntime(downtime);

						// Stops keep the order of the response; busstopSerial is copied but not
						// used for sorting.
						List<BusstopEntity> busStopArray_List = new ArrayList<BusstopEntity>();
						JSONArray busStopArray_json = eachscheme
								.getJSONArray("busStopArray");
						int y = busStopArray_json.length();
						for (int k = 0; k < y; k++) {
							BusstopEntity busstop = new BusstopEntity();
							JSONObject busStopArray_j = busStopArray_json
									.getJSONObject(k);

							busstop.setBusstopNo(busStopArray_j
										.getInt("busstopNo"));
							busstop.setBusstopSerial(busStopArray_j
										.getInt("busstopSerial"));

							busstop.setBusstopName(busStopArray_j
										.getString("busstopName"));
							busstop.setBusstopLat(busStopArray_j
										.getString("busstopLat"));
							busstop.setBusstopLng(busStopArray_j
										.getString("busstopLng"));
							busstop.setBuslineNo(no);
							busstop.setBuslineName(name);
							busstop.setUpDown(upDown);
							busStopArray_List.add(busstop);
						}
						// The stop list is stored as a JSON string rather than as objects; if
						// JsonUtil returns null, the field is left unset.
						busStopArray = JsonUtil.toJson(busStopArray_List);
						if (null != busStopArray) {
							bus.setBusStopArray(busStopArray);
						}
						// 时间预测
						if (eachscheme.has("timeDis")) {
							// timeDis and stopDis are optional. Checking has() first matters
							// because getInt on a missing key throws, and that would abort the
							// whole response in the catch below.
							timeDis = eachscheme.getInt("timeDis");
							bus.setTimeDis(timeDis);
						}

						// 站点预测
						if (eachscheme.has("stopDis")) {
							stopDis = eachscheme.getInt("stopDis");
							bus.setStopDis(stopDis);
						}
						// Direct plans are flagged false here; transfer plans are flagged true
						// further down.
						bus.setIsplan(false);
						allbusline_List.add(bus);

					} else if (flag == 2) {// 换乘方案

						// 前半段线路信息
						no = eachscheme.getInt("no");
						name = eachscheme.getString("name");
						upDown = eachscheme.getInt("upDown");

						// The first leg is parsed exactly like a direct plan; only the fields set
						// after the stop predictions differ.
						bus = new BuslineEntity();
						bus.setNo(no);
						bus.setName(name);
						bus.setUpDown(upDown);

						startSerial = eachscheme.getInt("startSerial");
						bus.setStartSerial(startSerial);
						startBusstop = eachscheme.getString("startBusstop");
						bus.setStartBusstop(startBusstop);
						startBusstopNo = eachscheme.getInt("startBusstopNo");
						bus.setStartBusstopNo(startBusstopNo);
						endSerial = eachscheme.getInt("endSerial");
						bus.setEndSerial(endSerial);
						endBusstop = eachscheme.getString("endBusstop");
						bus.setEndBusstop(endBusstop);
						endBusstopNo = eachscheme.getInt("endBusstopNo");
						bus.setEndBusstopNo(endBusstopNo);
						stopNum = eachscheme.getInt("stopNum");
						bus.setStopNum(stopNum);
						fromBusStop = eachscheme.getString("fromBusStop");
						bus.setFromBusStop(fromBusStop);
						toBusStop = eachscheme.getString("toBusStop");
						bus.setToBusStop(toBusStop);
						uptime = eachscheme.getString("uptime");
						bus.setUptime(uptime);
						downtime = eachscheme.getString("downtime");
						bus.setDowntime(downtime);

						List<BusstopEntity> busStopArray_List = new ArrayList<BusstopEntity>();

						JSONArray busStopArray_json = eachscheme
								.getJSONArray("busStopArray");
						int y = busStopArray_json.length();
						for (int k = 0; k < y; k++) {
							BusstopEntity busstop = new BusstopEntity();
							JSONObject busStopArray_j = busStopArray_json
									.getJSONObject(k);

							busstop.setBusstopNo(busStopArray_j
										.getInt("busstopNo"));
							busstop.setBusstopSerial(busStopArray_j
										.getInt("busstopSerial"));

							busstop.setBusstopName(busStopArray_j
										.getString("busstopName"));
							busstop.setBusstopLat(busStopArray_j
										.getString("busstopLat"));
							busstop.setBusstopLng(busStopArray_j
										.getString("busstopLng"));
							busstop.setBuslineNo(no);
							busstop.setBuslineName(name);
							busstop.setUpDown(upDown);
							busStopArray_List.add(busstop);
						}

						busStopArray = JsonUtil.toJson(busStopArray_List);
						if (null != busStopArray) {
							bus.setBusStopArray(busStopArray);
						}

						// 时间预测
						if (eachscheme.has("timeDis")) {
							timeDis = eachscheme.getInt("timeDis");
							bus.setTimeDis(timeDis);
						}

						// 站点预测
						if (eachscheme.has("stopDis")) {
							stopDis = eachscheme.getInt("stopDis");
							bus.setStopDis(stopDis);
						}

						bus.setBusstopName_transit(endBusstop);// 换乘点设置（换乘点为前组的终点站）
						// The second leg's start stop comes from estartBusstop. Unlike the first
						// leg, no start serial or start stop number is read for it.
						bus.setEndbusstopName_transit(eachscheme.getString("estartBusstop"));

						// 后半段线路信息
						bno = eachscheme.getInt("eno");
						bname = eachscheme.getString("ename");
						bupDown = eachscheme.getInt("eupDown");

						bus.setNo_transit(bno);
						bus.setName_transit(bname);
						bus.setUpDown_transit(bupDown);

						bendSerial = eachscheme.getInt("eendSerial");
						bus.setEndSerial_transit(bendSerial);
						bendBusstop = eachscheme.getString("eendBusstop");
						bus.setEndBusstop_transit(bendBusstop);
						bendBusstopNo = eachscheme.getInt("eendBusstopNo");
						bus.setEndBusstopNo_transit(bendBusstopNo);
						bstopNum = eachscheme.getInt("estopNum");
						bus.setStopNum_transit(bstopNum);
						bfromBusStop = eachscheme.getString("efromBusStop");
						bus.setFromBusStop_transit(bfromBusStop);
						btoBusStop = eachscheme.getString("etoBusStop");
						bus.setToBusStop_transit(btoBusStop);
						buptime = eachscheme.getString("euptime");
						bus.setUptime_transit(buptime);
						bdowntime = eachscheme.getString("edowntime");
						bus.setDowntime_transit(bdowntime);

						List<BusstopEntity> bbusStopArray_List = new ArrayList<BusstopEntity>();

						JSONArray bbusStopArray_json = eachscheme
								.getJSONArray("ebusStopArray");
						int by = bbusStopArray_json.length();
						for (int k = 0; k < by; k++) {
							BusstopEntity busstop = new BusstopEntity();
							JSONObject busStopArray_j = bbusStopArray_json
									.getJSONObject(k);

							busstop.setBusstopNo(busStopArray_j
										.getInt("busstopNo"));
							busstop.setBusstopSerial(busStopArray_j
										.getInt("busstopSerial"));

							busstop.setBusstopName(busStopArray_j
										.getString("busstopName"));
							busstop.setBusstopLat(busStopArray_j
										.getString("busstopLat"));
							busstop.setBusstopLng(busStopArray_j
										.getString("busstopLng"));
							// Stops of the second leg carry the second line's number, name and
							// direction, not those of the first leg.
							busstop.setBuslineNo(bno);
							busstop.setBuslineName(bname);
							busstop.setUpDown(bupDown);
							bbusStopArray_List.add(busstop);
						}
						bbusStopArray = JsonUtil.toJson(bbusStopArray_List);
						if (null != bbusStopArray) {
							bus.setBusStopArray_transit(bbusStopArray);
						}
						// 时间预测
						if (eachscheme.has("etimeDis")) {
							// The second leg's predictions use their own optional keys and stay
							// unset when absent.
							bTimeDis = eachscheme.getInt("etimeDis");
							bus.setTimeDis_transit(bTimeDis);
						}
						// 站点预测
						if (eachscheme.has("estopDis")) {
							bStopDis = eachscheme.getInt("estopDis");
							bus.setStopDis_transit(bStopDis);
						}

						bus.setIsplan(true);
						allbusline_List.add(bus);
					}
				}
				// This point is reached only after every element has parsed. Any JSON error
				// earlier lands in the catch, so then neither history is saved nor a plan list
				// broadcast. getTransitHistoryNum is called on the entity before it is saved.
				TransitHistoryEntity transitHistoryEntity = new TransitHistoryEntity();
				transitHistoryEntity.setStartstation(startstation);
				transitHistoryEntity.setEndstation(endstation);
				dao.getTransitHistoryNum(transitHistoryEntity);
				dao.saveTransitHistory(transitHistoryEntity);
				Intent intent = new Intent();
				// The ArrayList is passed as a Serializable extra, so its BuslineEntity elements
				// travel with the intent.
				intent.putExtra("KEY_SearchBusline", (Serializable) allbusline_List);
				intent.setAction("ACTION_SearchBusline");
				context.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Reached for null or short results; this broadcast carries only the no_programme
			// message and no plan list.
			Intent intent1 = new Intent();
			intent1.setAction("ACTION_SearchBusline");
			intent1.putExtra("result", context.getResources().getString(R.string.no_programme));
			context.sendBroadcast(intent1);
		}

	}

}
