/*
 * Lists the bus stops that match a search term passed in the "searchContent" extra. onCreate sends
 * the request through LineHandler with the current city number, the term and the value 2, then
 * builds the list around the shared data list. call refills that list from the "resultBusStop"
 * array of the reply and refreshes the adapter. Tapping a row saves the stop name to stop history
 * and opens StopActivity for that stop.
 */
package cn.com.jalbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.SearchStopAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.BusStopHistoryDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.LineHandler;
import cn.com.jalbevan.model.StopHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AllStopActivity extends BaseAppCompatActivity implements AppCallback<Object> {

    private SearchStopAdapter stopAdapter;
    private String searchString;
    private LineHandler handler = new LineHandler();
    private Context context;
    private TextView stopLineName;
    private ListView stopList;
    /**
     * The adapter wraps this same list, so call refills it in place instead of replacing it.
     */
    private List<StopHistoryEntity> data = new ArrayList<>();
    private BusStopHistoryDao dao = new BusStopHistoryDao();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_stop_line;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        searchString = getIntent().getStringExtra("searchContent");
        loadBusStop(searchString);
        initTitle();
        initView();

    }

    public void initTitle() {
        setToolBarTitle(getString(R.string.all_stop_one));
    }

    public void initView() {
        stopLineName = (TextView) findViewById(R.id.stop_line_name);
        stopLineName.setText(getResources().getString(R.string.title));
        stopList = (ListView) findViewById(R.id.stop_line_list);
        stopAdapter = new SearchStopAdapter(AllStopActivity.this, data);
        stopList.setAdapter(stopAdapter);
        stopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fast second tap is dropped, so StopActivity is not opened twice for one row.
                if (DoubleClickUtil.isFastDoubleClick())
                    return;
                StopHistoryEntity entity = (StopHistoryEntity) stopAdapter.getItem(position);
                // Only the stop name goes into history. The stop number parsed in call is not
                // passed on here.
                dao.saveBusStopHistroy(entity.getStopName());

                Intent intent = new Intent(AllStopActivity.this, StopActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("stopName", entity.getStopName());
                // Tells StopActivity that it was opened from "AllStopActivity".
                bundle.putString("activity","AllStopActivity");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    private void loadBusStop(String searchContent) {
        // The third value is 2, where the line search list sends 1 to the same LineHandler method.
        handler.getLineBusStop(context, AllStopActivity.this, new Object[]{AppUtil.getPreCityNo(), searchContent, 2});
    }

    @Override
    public void call(Object result) {
        // If the parse gives null, the old rows stay and the list is only refreshed.
        JSONArray array = (JSONArray) DataParse.parse(result);
        if (array != null) {
            // Clearing first means a JSON error keeps only the rows parsed before the failure.
            data.clear();
            try {
                // Reads only the "resultBusStop" array of the first element of the reply.
                JSONArray childFriend = array.getJSONObject(0).getJSONArray("resultBusStop");
                if (childFriend != null) {
                    for (int i = 0; i < childFriend.length(); i++) {
                        StopHistoryEntity entity = new StopHistoryEntity();
                        entity.setStopName(childFriend.getJSONObject(i).getString("busStopName"));
                        entity.setStopNo(childFriend.getJSONObject(i).getInt("busStopNo"));
                        data.add(entity);
                        LogUtils.i("data===", data.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reaches the adapter through the ListView, which gets it in initView, and refreshes it so it
     * shows the refilled data list.
     */
    private void notifyDataSetChanged() {
        ((SearchStopAdapter) stopList.getAdapter()).notifyDataSetChanged();
    }
}
