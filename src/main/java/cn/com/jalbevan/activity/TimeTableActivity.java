/*
 * Shows one bus line's daily timetable in a list, using the layout from getLayoutId and a toolbar
 * title taken from resources.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.BusTimeTableAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.model.BusTableEntity;

import java.util.List;

/**
 * 公交车一天的时间表
 */

public class TimeTableActivity extends BaseAppCompatActivity {

    private ListView timeTableList;
    private Context context;
    private TextView lineName;
    private TextView startStop;
    private List<BusTableEntity> busTableList;
    private BusTimeTableAdapter timeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // The title and views are set up only after super.onCreate has run the base activity
        // setup.
        initView();

    }

    private void initTitle() {
        // The toolbar title comes from the send_bus string resource and is set through the base
        // class.
        setToolBarTitle(getString(R.string.send_bus));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timetable;
    }

    public void initView() {

        context = this;
        lineName = findViewById(R.id.bus_table_lineName);
        startStop = findViewById(R.id.bus_table_startStop);
        timeTableList = findViewById(R.id.bus_table_lv);
        timeAdapter = new BusTimeTableAdapter(busTableList, context);
        timeTableList.setAdapter(timeAdapter);
    }
}
