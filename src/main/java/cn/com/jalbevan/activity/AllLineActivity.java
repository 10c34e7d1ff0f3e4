/*
 * Lists the bus lines that match a search term passed in the "searchContent" extra. onCreate first
 * sends a request through LineHandler with the current city number, the term and the value 1, then
 * builds the list. LineHandler later delivers the reply to call, which refills the shared data
 * list from the "resultLine" array and refreshes the adapter. Tapping a row saves that line to
 * line history and opens LineDetailActivity with the line's name and number.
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
import cn.com.jalbevan.adapter.SearchLineAdapter;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.common.DataParse;
import cn.com.jalbevan.dao.helper.LineHistoryDao;
import cn.com.jalbevan.handler.AppCallback;
import cn.com.jalbevan.handler.LineHandler;
import cn.com.jalbevan.model.LineHistoryEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AllLineActivity extends BaseAppCompatActivity implements AppCallback<Object> {

    private SearchLineAdapter lineAdapter;
    private String searchString;
    private LineHandler handler = new LineHandler();
    private Context context;
    private TextView stopLineName;
    private ListView lineList;
    /**
     * The same list object that the adapter wraps. call changes it in place, so the adapter sees
     * new rows after it is notified.
     */
    private List<LineHistoryEntity> data = new ArrayList<>();
    private LineHistoryDao dao = new LineHistoryDao();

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
        setToolBarTitle(getString(R.string.all_line_one));
    }

    public void initView() {
        stopLineName = (TextView) findViewById(R.id.stop_line_name);
        stopLineName.setText(getResources().getString(R.string.line));
        lineList = (ListView) findViewById(R.id.stop_line_list);
        lineAdapter = new SearchLineAdapter(AllLineActivity.this, data);
        lineList.setAdapter(lineAdapter);
        lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a fast second tap, so one row does not open the detail screen twice.
                if(DoubleClickUtil.isFastDoubleClick())
                    return;
                LineHistoryEntity entity = (LineHistoryEntity) lineAdapter.getItem(position);
                dao.saveLineHistroy(entity);

                Intent intent = new Intent(AllLineActivity.this, LineDetailActivity.class);
                Bundle bundle = new Bundle();
                // Names this screen as "searchActivity" in the "activity" extra that
                // LineDetailActivity receives.
                bundle.putString("activity", "searchActivity");
                bundle.putString("lineName", entity.getName());
                bundle.putInt("lineNO",entity.getNo());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void call(Object result) {
        // If the parse gives null, the old rows are kept but the list is still refreshed.
        JSONArray array = (JSONArray) DataParse.parse(result);
        if (array != null) {
            // The list is cleared before parsing, so a JSON error partway through leaves only the
            // rows parsed before it.
            data.clear();
            try {
                // Only the "resultLine" array of the first element in the reply is read.
                JSONArray childFriend = array.getJSONObject(0).getJSONArray("resultLine");
                if (childFriend != null) {
                    for (int i = 0; i < childFriend.length(); i++) {
                        LineHistoryEntity entity = new LineHistoryEntity();
                        entity.setName(childFriend.getJSONObject(i).getString("lineName"));
                        entity.setNo(childFriend.getJSONObject(i).getInt("lineNo"));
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


    private void loadBusStop(String searchContent) {
        // The third value is 1 here. The stop search list sends 2 to the same LineHandler method.
        handler.getLineBusStop(context, AllLineActivity.this, new Object[]{AppUtil.getPreCityNo(), searchContent, 1});
    }

    private void notifyDataSetChanged() {
        // The null check covers a reply that arrives before initView has created the adapter. The
        // rows still land in data and appear once the adapter is created.
        if (lineAdapter != null)
            lineAdapter.notifyDataSetChanged();
    }
}
