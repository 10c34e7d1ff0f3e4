/*
 * Lets the user pick a start and an end stop, swap them and start a route search, while listing
 * earlier searches loaded from TransitHistoryDao. Tapping either stop field opens SearchActivity
 * for a result; the chosen name is saved to preferences and shown, and onCreateView reloads both
 * fields from those preferences each time it runs. search() sends the two names to
 * BuslinePlanSelectActivity as the "start" and "end" extras, and history rows launch the same
 * screen with a stored pair. The broadcast receiver is registered in every onCreateView and
 * unregistered in onDestroyView, and the history list is reloaded in onResume.
 */
package cn.com.jalbevan.fragment.newone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.BuslinePlanSelectActivity;
import cn.com.jalbevan.activity.SearchActivity;
import cn.com.jalbevan.adapter.SearchBuslineHistoryAdapter;
import cn.com.jalbevan.dao.helper.TransitHistoryDao;
import cn.com.jalbevan.model.TransitHistoryEntity;
import cn.com.jalbevan.utils.ConnectionDetector;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends Fragment implements View.OnClickListener {

    private View root;
    /**
     * Set from getActivity() on the first view creation and then used for preferences, toasts,
     * dialogs and receiver registration.
     */
    private Context context;
    private ListView search_history_lv;
    private SearchBuslineHistoryAdapter seaBusHistoryAapter;
    private List<TransitHistoryEntity> busline_history_list;
    private TransitHistoryDao dao;
    private TextView clear_history_search_tv;
    private TextView station_start_et;
    private TextView station_end_et;
    private ScrollView scrollView;
    private AppCompatButton search_exchange_btn;
    private Button search_icon_btn;
    public static String KEY_SEARCH_TRANSIT = "searchresultTransit";
    /**
     * Request codes that onActivityResult uses to tell which field a SearchActivity result belongs
     * to.
     */
    private final int requescode_start = 1;
    private final int requescode_end = 2;
    private String startstation_search = "";
    private String endstation_search = "";
    public static String KEY_POSITION = "POSITION";
    public static int flag;
    /**
     * When non-empty, search() uses this start name instead of the start field's text. It is set
     * from the hosting intent's "start_station" extra and cleared when the user picks a start stop
     * or swaps the fields.
     */
    private String startname_FromStationMap_str = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Root is built once per fragment instance; a later call reuses it after detaching it from
        // its previous parent, since a View can have only one parent.
        if (root == null) {
            root = inflater.inflate(R.layout.search_exchangeline, container, false);
            context = getActivity() ;
            dao = new TransitHistoryDao();
            initview(root);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null){
                parent.removeView(root);
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_CITY");
        filter.addAction("ACTION_START_SEARCH");
        // Registered on every view creation so that each registration pairs with the unregister
        // call in onDestroyView.
        context.registerReceiver(receiveBroadCast, filter);

        // Preferences are read after initview, so they decide what the fields show. A missing or
        // empty value clears the field rather than keeping text left in a reused view.
        String start_station_name = PreferencesUtils.getString(context, "start_station_name");
        if(!TextUtils.isEmpty(start_station_name)){
            station_start_et.setText(start_station_name);
        } else {
            station_start_et.setText("");
        }
        String end_station_name = PreferencesUtils.getString(context, "end_station_name");
        if(!TextUtils.isEmpty(end_station_name)){
            station_end_et.setText(end_station_name);
        } else {
            station_end_et.setText("");
        }
        return root ;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, using the same context.
        context.unregisterReceiver(receiveBroadCast);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data changes anything, so backing out of SearchActivity leaves the
        // field as it was.
        switch (requestCode){
            case requescode_start:
                if(resultCode == Activity.RESULT_OK && data != null){
                    String stopName = data.getStringExtra("stopName");
                    PreferencesUtils.putString(context, "start_station_name", stopName);
                    station_start_et.setText(stopName);
                    // Clearing the override makes search() use the stop just picked rather than a
                    // start name that came with the hosting intent.
                    startname_FromStationMap_str = "";
                }
                break;
            case requescode_end:
                if(resultCode == Activity.RESULT_OK && data != null){
                    String stopName = data.getStringExtra("stopName");
                    station_end_et.setText(stopName);
                    PreferencesUtils.putString(context, "end_station_name", stopName);
                }
                break;
            default:
                break;
        }
    }

    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The two actions are checked independently. A city change empties both fields on
            // screen but leaves the stored preference values unchanged.
            if (intent.getAction().equals("CHANGE_CITY")) {
                station_start_et.setText("");
                station_end_et.setText("");
            }
            if (intent.getAction().equals("ACTION_START_SEARCH")) {
                search();
            }
        }
    };

    private void initview(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.act_solution_4_sv);
        scrollView.smoothScrollTo(0, 0);
        clear_history_search_tv = (TextView) view.findViewById(R.id.clear_history_search_tv);
        clear_history_search_tv.setOnClickListener(this);
        station_start_et = (TextView) view.findViewById(R.id.station_start_et);
        station_end_et = (TextView) view.findViewById(R.id.station_end_et);
        // Extras on the hosting activity's intent may preset the stops. They are applied in this
        // order, so "stopName" wins over "start_station_from" when both are present. Each one is
        // also saved to preferences, so the reload later in onCreateView keeps it.
        Bundle mainBundle = getActivity().getIntent().getExtras();
        if (mainBundle != null) {
            if (mainBundle.containsKey("start_station_from")) {
                String startName = mainBundle.getString("start_station_from");
                PreferencesUtils.putString(context, "start_station_name", startName);
                station_start_et.setText(startName);
            }
        }
        if (mainBundle != null) {
            if (mainBundle.containsKey("end_station")) {
                // "end_station" also brings a separate start name, which is kept only as the
                // search override and is neither shown nor stored.
                startname_FromStationMap_str = mainBundle.getString("start_station");
                String endName = mainBundle.getString("end_station");
                PreferencesUtils.putString(context, "end_station_name", endName);
                station_end_et.setText(endName);
            }
        }
        if (mainBundle != null) {
            if (mainBundle.containsKey("stopName")) {
                String stopName = mainBundle.getString("stopName");
                station_start_et.setText(stopName);
                PreferencesUtils.putString(context, "start_station_name", stopName);
            }
        }

        station_start_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field opened SearchActivity: 1 for start and 2 for end. It is a
                // public static field, so it is shared by all instances.
                flag = 1;
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("activity", "SearchBuslineActivity");
                intent.putExtras(bundle);
                startActivityForResult(intent, requescode_start);
            }
        });
        station_end_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                Intent intent = new Intent();
                intent.setClass(context, SearchActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("activity", "SearchBuslineActivity");
                intent.putExtras(bundle);
                startActivityForResult(intent, requescode_end);
            }
        });

        search_exchange_btn = (AppCompatButton) view.findViewById(R.id.search_exchange_btn);
        search_icon_btn = (Button) view.findViewById(R.id.search_icon_btn);
        search_history_lv = (ListView) view.findViewById(R.id.search_history_lv);
        // The adapter is given this same list object, so refreshTransitHistoryListview refills it
        // in place and then notifies the adapter.
        busline_history_list = new ArrayList<>();
        seaBusHistoryAapter = new SearchBuslineHistoryAdapter(context, busline_history_list);
        search_history_lv.setAdapter(seaBusHistoryAapter);
        search_history_lv.setOnItemClickListener(new BuslineHistoryItemListen());

        //btn事件
        search_icon_btn.setOnClickListener(this);
        search_exchange_btn.setOnClickListener(this);
    }

    //搜索
    public void search() {
        startstation_search = station_start_et.getText().toString();
        endstation_search = station_end_et.getText().toString();
        if (ConnectionDetector.isConnection(context)) {
            // A non-empty override replaces the start text. For example, with the start field
            // showing "A", an override of "B" and an end of "C", the plan screen gets start "B"
            // and end "C".
            if (!TextUtils.isEmpty(startname_FromStationMap_str)) {
                startstation_search = startname_FromStationMap_str;
            }
            // Both names must be non-empty; otherwise a toast is shown and nothing is launched.
            if (startstation_search != null
                    && startstation_search.length() > 0
                    && endstation_search != null
                    && endstation_search.length() > 0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), BuslinePlanSelectActivity.class);
                intent.putExtra("start", startstation_search);
                intent.putExtra("end", endstation_search);
                startActivity(intent);
            } else {
                ToastUtils.show(context, R.string.no_emptyadd);
            }
        } else {
            ToastUtils.show(context, R.string.no_network);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_exchange_btn:
                // Only the on-screen texts are swapped; the stored preference values keep the old
                // order. The override is cleared so that search() uses the swapped start text.
                startstation_search = station_start_et.getText().toString();
                endstation_search = station_end_et.getText().toString();
                station_start_et.setText(endstation_search);
                station_end_et.setText(startstation_search);
                startname_FromStationMap_str = "";
                break;
            case R.id.search_icon_btn:
                search();
                break;
            case R.id.clear_history_search_tv:
                //清空历史查询数据,包含数据库的,不能快速击
                if (dao != null && !DoubleClickUtil.isFastDoubleClick()) {
                    // An empty history ends here without showing a dialog, while a null result
                    // still shows the dialog.
                    final List<TransitHistoryEntity> allTranHis = dao.getTraHistoryEntity();
                    if (allTranHis != null && allTranHis.size() == 0) {
                        return;
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle(R.string.sure_to_delete_his);
                    dialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            // Removes the entries that were loaded when the button was pressed,
                            // then reloads the list from the dao.
                            dao.removeAllTransitCollect(allTranHis);
                            if (allTranHis != null) {
                                allTranHis.clear();
                            }
                            refreshTransitHistoryListview();
                        }
                    });
                    dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.create().show();
                }
                break;
            default:
                break;
        }
    }

    private void refreshTransitHistoryListview() {
        // The scroll view is hidden first and shown again only when the dao returns at least one
        // entry. A null result leaves the list as it was and the view hidden.
        scrollView.setVisibility(View.INVISIBLE);
        if (dao != null) {
            List<TransitHistoryEntity> busline_list = dao
                    .getTraHistoryEntity();
            if (busline_list != null) {
                if (busline_list.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                }
                busline_history_list.clear();
                busline_history_list.addAll(busline_list);
                seaBusHistoryAapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the history every time the fragment resumes, including the first time right
        // after onCreateView.
        refreshTransitHistoryListview();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class BuslineHistoryItemListen implements
            AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            //搜索
            if (ConnectionDetector.isConnection(context)) {
                // The row is looked up by index in a fresh dao query. This relies on the dao
                // returning entries in the same order as the list on screen.
                TransitHistoryEntity devData = (TransitHistoryEntity) dao.getTraHistoryEntity().get(position);
                if (devData != null) {
                    startstation_search = devData.getStartstation();
                    endstation_search = devData.getEndstation();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BuslinePlanSelectActivity.class);
                    intent.putExtra("start", startstation_search);
                    intent.putExtra("end", endstation_search);
                    startActivity(intent);
                }
            } else {
                ToastUtils.show(context, R.string.no_network);
            }

        }
    }

    /**
     * Asks for confirmation, then deletes the long-pressed entry by its id and reloads the list.
     * Returning true consumes the long press, so a normal item click is not also delivered.
     */
    private class OnLongItemListen implements
            AdapterView.OnItemLongClickListener {

        public boolean onItemLongClick(final AdapterView<?> adapter, View view,
                                       final int position, long id) {
            //删除
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle("提示");
            alertDialog.setMessage("删除该记录？");
            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dao != null) {
                        // The fast-double-click check keeps a second quick confirmation from
                        // running the delete again.
                        if (!DoubleClickUtil.isFastDoubleClick()) {
                            TransitHistoryEntity entity = (TransitHistoryEntity) adapter.getItemAtPosition(position);
                            dao.removeTransitCollet(entity.getId());
                            refreshTransitHistoryListview();
                        }
                    }
                }
            });
            alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.create().show();
            return true;
        }
    }

}
