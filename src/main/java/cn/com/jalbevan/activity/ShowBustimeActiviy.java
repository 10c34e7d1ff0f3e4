/*
 * Shows the departure timetable for one direction of a bus line. onCreate reads the line number,
 * direction and name from the intent extras, sets the heading, and asks BusTableHandler for the
 * timetable with the current city. BusTableCallBack then turns the returned JSON array into
 * BusTableEntity objects and shows them in a two-column grid.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.FromTimeAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.BusTableHandler;
import cn.com.jalbevan.model.BusTableEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShowBustimeActiviy extends BaseAppCompatActivity {

    private Context context;

    /**
     * Boxed values filled by bundle.getInt, which gives 0 for a missing key.
     */
    private Integer lineNo = 0, upDown = 0;

    private RecyclerView timeRcy;

    private TextView titleTv;

    private BusTableHandler busTableHandler = new BusTableHandler();

    private FromTimeAdapter fromTimeAdapter;

    private List<BusTableEntity> busTableEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initTitle();
        timeRcy = (RecyclerView)findViewById(R.id.timeRcy);
        titleTv = (TextView)findViewById(R.id.titleTv);
        Bundle bundle = getIntent().getExtras();
        // lineNo and upDown keep their default of 0 without extras, and the params array below unboxes them.
        if (bundle != null) {
            lineNo = bundle.getInt("lineNo");
            upDown = bundle.getInt("upDown");
            String lineName = bundle.getString("lineName");
            // The heading is set only when a start stop is passed: the line name, two tabs, the
            // start name and the departure suffix.
            if (bundle.containsKey("start")) {
                String start = bundle.getString("start");
                titleTv.setText(lineName + "\t\t" + start + "发车");
            }
        }

        // Passed in the order city number, line number, direction, the same order
        // SetReminderActivity uses for its stop request.
        int[] params = {AppUtil.getPreCityNo(), lineNo, upDown};
        busTableHandler.getBusTable(context, new BusTableCallBack(), params);
    }

    private void initTitle() {
        setToolBarTitle(getString(R.string.send_bus));
    }

    @SuppressWarnings("unused")
    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_bustime_activiy;
    }

    class BusTableCallBack implements AppCallback<Object> {

        @Override
        public void call(Object result) {
            // 数据解析转换
            JSONArray jsonArray = (JSONArray)DataParse.parse(result);
            // A null parse result leaves the screen as it was.
            if (jsonArray != null) {
                BusTableEntity busTableEntity;
                try {
                    // The list is emptied before it is filled again, so a repeated callback does
                    // not add duplicate rows.
                    busTableEntityList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        busTableEntity = (BusTableEntity)JsonUtils.jsonToBean(jsonArray.getJSONObject(i),
                                BusTableEntity.class);
                        busTableEntityList.add(busTableEntity);
                    }
                    // With no rows, neither a layout manager nor an adapter is set and the grid
                    // stays empty.
                    if (busTableEntityList.size() > 0) {
                        timeRcy.setLayoutManager(new GridLayoutManager(context, 2));
                        // RecyclerView设置适配器
                        fromTimeAdapter = new FromTimeAdapter(context, busTableEntityList);
                        timeRcy.setAdapter(fromTimeAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
