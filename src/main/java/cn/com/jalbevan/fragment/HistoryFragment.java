/*
 * Shows the user's recent searches (stops, lines and map-picked addresses) and either hands a
 * tapped entry back to the calling screen or opens a detail screen for it. The `come` tag from the
 * two-argument constructor drives both the type filter in loadLineStopHistory and the branch taken
 * in the item click listener. Each onResume reloads from SearchStopLineAddressHistoryDao, deletes
 * stored entries past the tenth and refills the list. historyList is the adapter's own backing
 * list, so it is always changed in place and followed by notifyDataSetChanged rather than
 * replaced.
 */
package cn.com.jalbevan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.BookReminderActivity;
import cn.com.jalbevan.activity.LineDetailActivity;
import cn.com.jalbevan.activity.SearchBuslineActivity;
import cn.com.jalbevan.activity.StationMapSecondActivity;
import cn.com.jalbevan.activity.StopActivity;
import cn.com.jalbevan.adapter.SearchHistoryAdapter;
import cn.com.jalbevan.dao.helper.SearchStopLineAddressHistoryDao;
import cn.com.jalbevan.model.SearchStopLineAddressHistoryEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史搜索
 *
 */
public class HistoryFragment extends Fragment {
    private NoScrollListView historyListView;
    private TextView history;
    private TextView clearHistory;
    private Context context;
    /**
     * Passed by reference to the adapter in initView and never reassigned; clearing or adding here
     * is what the list view displays.
     */
    List<SearchStopLineAddressHistoryEntity> historyList = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private SearchStopLineAddressHistoryDao historyDao;
    /**
     * Caller tag compared against "SearchBuslineActivity" and "BookReminderActivity"; any other
     * value selects the general history page with all three entry types.
     */
    private String come;

    /**
     * Only `come` is kept; the context used later is taken from getActivity() in initView.
     */
    public HistoryFragment(String come, Context mContext) {
        this.come = come;
    }

    public HistoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        // Captured once when the view is built and reused by the dialog and the map-screen
        // launches.
        context = getActivity();
        history = view.findViewById(R.id.history);
        historyDao = new SearchStopLineAddressHistoryDao();
        clearHistory = view.findViewById(R.id.clear_history);
        historyListView = view.findViewById(R.id.history_list);
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyList);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap arriving too soon, so a result is not set or an activity
                // started twice.
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Indexing historyList by position is valid because the adapter is backed by this
                // same list.
                SearchStopLineAddressHistoryEntity historyEntity = historyList.get(position);
                // 换乘搜索路线，只支持站点和地址
                if (come.equals("SearchBuslineActivity")) {
                    // In transfer mode only types 1 and 3 are loaded, so type 2 never reaches
                    // here; any other type makes the tap do nothing.
                    if (historyEntity.getType() == 1) {
                        // 站点搜索
                        Intent intent = new Intent(getActivity(), SearchBuslineActivity.class);
                        intent.putExtra("stopName", historyList.get(position).getStopName());
                        // Returns the stop name to the screen that started this one, then closes
                        // so that screen resumes with the result.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else if (historyEntity.getType() == 3) {
                        // 地图选择
                        Intent intent = new Intent(context, StationMapSecondActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putDouble("lat", historyList.get(position).getLat());
                        bundle.putDouble("lng", historyList.get(position).getLng());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        // The host is finished after launching the map screen, so Back from the
                        // map does not land on the search page.
                        getActivity().finish();
                    }
                } else if (come.equals("BookReminderActivity")) {
                    Intent intent = new Intent(getActivity(), BookReminderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lineName", historyList.get(position).getLineName());
                    bundle.putInt("lineNo", historyList.get(position).getLineNo());
                    intent.putExtras(bundle);
                    // Uses result code 2 rather than RESULT_OK, so the receiving screen must test
                    // for 2.
                    getActivity().setResult(2, intent);
                    getActivity().finish();
                    // 搜索所有历史信息页面
                } else if (ConnectionDetector.isConnection(getActivity())) {
                    // 站点
                    if (historyEntity.getType() == 1) {
                        Intent intent = new Intent(getActivity(), StopActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", "HistoryFragment");
                        bundle.putString("stopName", historyList.get(position).getStopName());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        // 线路
                    } else if (historyEntity.getType() == 2) {
                        Intent intent = new Intent(getActivity(), LineDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The key here is "lineNO" while the reminder result uses "lineNo"; each
                        // must match what its receiving screen reads.
                        bundle.putString("activity", "searchActivity");
                        bundle.putString("lineName", historyList.get(position).getLineName());
                        bundle.putInt("lineNO", historyList.get(position).getLineNo());
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        // 地图选择
                    } else if (historyEntity.getType() == 3) {
                        Intent intent = new Intent(context, StationMapSecondActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putDouble("lat", historyList.get(position).getLat());
                        bundle.putDouble("lng", historyList.get(position).getLng());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.no_network);
                }
            }
        });
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.sure_to_delete_his);
                builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the displayed list, so in the filtered modes only entries of the
                        // shown types are deleted from storage; the DAO call must come before
                        // clear() because it reads this same list.
                        historyDao.removeAllHistory(historyList);
                        historyList.clear();
                        historyAdapter.notifyDataSetChanged();
                    }
                });
                builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
                // Lets a tap outside the dialog dismiss it, the same as Cancel.
                dialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads on every resume so entries added on other screens appear when the user returns.
        loadLineStopHistory();
        super.onResume();
    }

    public void loadLineStopHistory() {
        // Emptied first so repeated resumes do not append duplicates.
        historyList.clear();
        List<SearchStopLineAddressHistoryEntity> list = historyDao.getAllHistory();
        if (!list.isEmpty()) {
            // 仅保存历史的十条
            if (list.size() > 10) {
                List<SearchStopLineAddressHistoryEntity> temp = new ArrayList<>();
                // Everything from index 10 onward in the order getAllHistory returns is deleted
                // from storage, e.g. 13 entries remove indices 10, 11 and 12; the local list still
                // holds them, but the loops below stop at 10.
                for (int i = 10; i < list.size(); i++) {
                    temp.add(list.get(i));
                }
                historyDao.removeAllHistory(temp);
            }
            // 公交提醒搜索
            if (come.equals("BookReminderActivity")) {
                // 仅显示十条
                for (int i = 0; i < list.size(); i++) {
                    // The limit counts scanned entries, not kept ones: if the first ten are 7
                    // stops and 3 lines, the reminder mode shows only those 3 lines.
                    if (i >= 10) {
                        break;
                    }
                    // 仅保存线路
                    if (list.get(i).getType() == 2) {
                        historyList.add(list.get(i));
                    }
                }
                // 搜索路线换乘
            } else if (come.equals("SearchBuslineActivity")) {
                for (int i = 0; i < list.size(); i++) {
                    if (i >= 10) {
                        break;
                    }
                    // 仅保存站点,地址
                    if (list.get(i).getType() == 1 || list.get(i).getType() == 3) {
                        historyList.add(list.get(i));
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (i >= 10) {
                        break;
                    }
                    historyList.add(list.get(i));
                }
            }
        }
        // Called even when nothing was added, so a now-empty list is redrawn as empty.
        historyAdapter.notifyDataSetChanged();
    }
}
