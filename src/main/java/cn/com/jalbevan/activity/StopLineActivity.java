/*
 * Lists the other lines that pass a given stop, using the stop name, line number and stop number
 * passed as extras. onCreate registers a close receiver, builds the list and starts the request.
 * The handler's reply arrives in call, which refills otherLines and switches between the list and
 * a placeholder. Tapping a line opens LineDetailActivity for that line.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.StopLineAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.LineHandler;
import cn.com.jalbevan.model.DetailOherLine;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtils;
import cn.com.jalbevan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopLineActivity  extends BaseAppCompatActivity implements AppCallback<Object>{
    private ListView stopLine;
    private StopLineAdapter stopLineAdapter;
    private LinearLayout placeholderLy;
    private TextView placeholderTv;

    /**
     * Backing list shared with StopLineAdapter and refilled in place by call.
     */
    private List<DetailOherLine> otherLines = new ArrayList<DetailOherLine>();
    private LineHandler lineHandler = new LineHandler();
    private Intent intent;
    private Context context;

    private String stopName;
    private int lineNo;
    private int stopNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        intent = getIntent();
        // The launching intent must carry extras, because getExtras() is used without a null
        // check; a missing int key reads as 0.
        stopName = intent.getExtras().getString("stopName");
        lineNo = intent.getExtras().getInt("lineNO");
        stopNo = intent.getExtras().getInt("stopNo");
        IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE_STOPLINE");

        // Lets another screen finish this one with "ACTION_CLOSE_STOPLINE"; it is unregistered in
        // onDestroy.
        registerReceiver(closeReceiver, intentFilter);

        initTitle();
        initView();
        loadOtherLine();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.other_line));
    }

    public void initView() {
        stopLine = (ListView) findViewById(R.id.stopline);
        placeholderTv = (TextView) findViewById(R.id.placeholderTv);
        placeholderLy = (LinearLayout) findViewById(R.id.placeholderLy);
        stopLineAdapter = new StopLineAdapter(otherLines, context);
        stopLine.setAdapter(stopLineAdapter);

        stopLine.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sends "ACTION_CLOSE_LINEDETIAL" first. It then opens LineDetailActivity with the
                // tapped line's number, name and direction plus this stop's name, and marks the
                // source as "StopLineActivity".
                Intent broadcast = new Intent();
                broadcast.setAction("ACTION_CLOSE_LINEDETIAL");
                sendBroadcast(broadcast);

                Intent intent = new Intent(StopLineActivity.this, LineDetailActivity.class);
                Bundle bundle = new Bundle();// 存放数据
                bundle.putString("activity", "StopLineActivity");
                bundle.putInt("lineNO", otherLines.get(position).getLineNo());
                bundle.putString("lineName", otherLines.get(position).getLineName());
                bundle.putString("stopName", stopName);
                bundle.putInt("updown", otherLines.get(position).getUpDown());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * 有无其他线路数据，有：正常显示。没有：显示没有线路提示
     */
    public void isOrNotHaveOtherLine() {

        // The list and the placeholder are never shown together; an empty result shows the no-line
        // text.
        if (otherLines != null && otherLines.size() != 0) {
            stopLine.setVisibility(View.VISIBLE);
            placeholderLy.setVisibility(View.GONE);
        } else {
            stopLine.setVisibility(View.GONE);
            placeholderLy.setVisibility(View.VISIBLE);
            placeholderTv.setText(R.string.no_line);
        }
    }

    // 加载经过该站的其他线路
    public void loadOtherLine() {
        // Passes the city number, line number and stop number in that order; the result arrives in
        // call.
        lineHandler.getOtherLineInfByStop(context, this, new Integer[]{
                AppUtil.getPreCityNo(), lineNo, stopNo});
    }

    @Override
    public void call(Object result) {
        LogUtils.e("result", result.toString());
        // A null parse result changes nothing, including the placeholder. Otherwise each element
        // is converted on its own, so a bad element is skipped and the rest are kept.
        JSONArray arr = (JSONArray) DataParse.parse(result);
        if (arr != null) {
            otherLines.clear();
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject obj = arr.getJSONObject(i);
                    DetailOherLine oherline = (DetailOherLine) JsonUtils.jsonToBean(obj,
                            DetailOherLine.class);
                    otherLines.add(oherline);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isOrNotHaveOtherLine();
            stopLineAdapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_CLOSE_STOPLINE")) {
                StopLineActivity.this.finish();
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stopline;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }
}
