/*
 * Displays one page of transfer plans for a single server-side strategy, whose index is the page
 * position given to newInstance. The page requests plans only the first time it is both prepared
 * and visible, registering a receiver for ACTION_SearchBusline that either fills the list or shows
 * the no-exchange placeholder. The static mHasLoadedOnce map, keyed by strategy, stops repeat
 * queries across instances; the receiver is unregistered after the first result or in onDestroy,
 * tracked by isReceiverRegistered. Tapping a plan opens ExchangeBuslineActivity with the whole
 * plan list and the tapped index.
 */
package cn.com.jalbevan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.ExchangeBuslineActivity;
import cn.com.jalbevan.activity.SearchBuslineActivity;
import cn.com.jalbevan.adapter.BuslineSeclectAdapter;
import cn.com.jalbevan.callBack.SearchBuslineCallBack;
import cn.com.jalbevan.handler.SearchBuslineHandler;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.utils.AppUtil;

import com.tencent.stat.StatService;
import com.wbtech.ums.UmsAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 服务端的换乘策略
 *
 */
public class SaveBuslineFragment extends BaseFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them.
     */
    private static String BUSLINE_INT = "BUSLINE_INT";
    private static String START = "START";
    private static String END = "END";
    private Context context;
    private boolean isPrepared;
    /**
     * Static, so every page instance shares it; keyed by strategy position and kept until
     * onDestroy clears it.
     */
    private static SparseArray<Boolean> mHasLoadedOnce = new SparseArray<>();
    private View contactsLayout;
    private ListView exchange_plan_lv;
    private List<BuslineEntity> allbusline_List;
    private BuslineSeclectAdapter buslineSelectAdapter;
    private SearchBuslineHandler searchBusHandler;
    private String startstation = "";
    private String endstation = "";
    private LinearLayout placeholderLy;
    /**
     * Stays -1 until arguments are read; then it is both the strategy value sent to the server and
     * the key into mHasLoadedOnce.
     */
    private int orderFlag = -1;// 服务端换乘策略标志位
    private TextView tv_havenotbus;
    private TextView placeholderTv;
    private boolean isReceiverRegistered;

    public SaveBuslineFragment() {
        searchBusHandler = new SearchBuslineHandler();
    }

    public static SaveBuslineFragment newInstance(int position, String startstation, String endstation) {
        SaveBuslineFragment fragment = new SaveBuslineFragment();
        Bundle bundle = new Bundle();
        bundle.putString(START, startstation);
        bundle.putString(END, endstation);
        bundle.putInt(BUSLINE_INT, position);
        fragment.setArguments(bundle);
        // Resets the flag for this position so a new search with the same position queries again.
        mHasLoadedOnce.put(position, false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity in onCreate, so it exists before onCreateView and lazyLoad use
        // it.
        context = getActivity().getLayoutInflater().getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so setup and the first lazyLoad run only once per instance.
        if (contactsLayout == null) {
            contactsLayout = inflater.inflate(R.layout.savetimefragment, container, false);
            initView(contactsLayout);

            // Arguments must be read before lazyLoad, which uses orderFlag, startstation and
            // endstation.
            if (getArguments() != null) {
                orderFlag = getArguments().getInt(BUSLINE_INT);
                startstation = getArguments().getString(START);
                endstation = getArguments().getString(END);
            }
            // lazyLoad returns early until this is true, so no request runs before the views
            // exist.
            isPrepared = true;
            lazyLoad();
        }

        // The cached view may still be attached to its previous container; Android throws if a
        // view with a parent is added again.
        ViewGroup viewGroup = (ViewGroup) contactsLayout.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(contactsLayout);
        }
        return contactsLayout;
    }

    private void initView(View view) {
        exchange_plan_lv = view.findViewById(R.id.busline_lv);
        placeholderTv = view.findViewById(R.id.placeholderTv);
        placeholderLy = view.findViewById(R.id.placeholderLy);
        allbusline_List = new ArrayList<>();
        buslineSelectAdapter = new BuslineSeclectAdapter(context, allbusline_List);
        exchange_plan_lv.setAdapter(buslineSelectAdapter);
        exchange_plan_lv.setOnItemClickListener(new AdaptItemClickBuslinePlanSelect());
    }

    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any "result" extra marks the no-plans case, whatever its value.
            if (intent.getAction().equals("ACTION_SearchBusline")) {
                if (intent.hasExtra("result")) {
                    placeholderLy.setVisibility(View.VISIBLE);
                    placeholderTv.setText(context.getString(R.string.no_exchange));
                } else {
                    placeholderLy.setVisibility(View.GONE);
                    // The plan list travels as a serializable extra; the cast to
                    // List<BuslineEntity> is unchecked.
                    List<BuslineEntity> listTransit = (List<BuslineEntity>) intent.getSerializableExtra(
                            "KEY_SearchBusline");
                    if (buslineSelectAdapter != null) {
                        allbusline_List.clear();
                        allbusline_List.addAll(listTransit);
                        buslineSelectAdapter.notifyDataSetChanged();
                    }
                }

                // Marked loaded whether or not plans came back, so this strategy is not queried
                // again.
                mHasLoadedOnce.put(orderFlag, true);
                // Unregistering after the first matching broadcast makes the receiver one-shot;
                // clearing the flag stops onDestroy from unregistering it again.
                if (receiveBroadCast != null) {
                    context.unregisterReceiver(receiveBroadCast);
                    isReceiverRegistered = false;
                }
            }
        }

    };

    /**
     * 调用公交换乘策略
     */
    private void getTransitPolicyNew(Object[] object) {
        searchBusHandler.getTransitPolicyNew(context, new SearchBuslineCallBack(context, startstation, endstation),
                object);
    }

    private void searchBusline() {
        // The order is city number, start, end, strategy; this array is passed unchanged to the
        // handler.
        Object[] object = new Object[]{AppUtil.getPreCityNo(), startstation, endstation, orderFlag};
        UmsAgent.onEvent(context, "busTransitDetail");
        getTransitPolicyNew(object);
    }

    /**
     * 获取数据
     */
    @Override
    protected void lazyLoad() {
        // All three gates must pass: views ready, page visible, and this strategy not yet loaded;
        // an unknown key reads as false.
        if (!isPrepared || !isVisible || mHasLoadedOnce.get(orderFlag, false)) {
            return;
        }

        // 广播筛选
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SearchBusline");
        // Registered before the request is sent, so a reply cannot arrive while no receiver is
        // listening.
        context.registerReceiver(receiveBroadCast, filter);
        isReceiverRegistered = true;

        // 查询换乘路线信息
        searchBusline();
    }

    private class AdaptItemClickBuslinePlanSelect implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // 统计点击换乘路线详情
            Properties prop = new Properties();
            prop.setProperty("name", "TransferDetail");
            // Records a custom statistics event each time a plan detail is opened.
            StatService.trackCustomKVEvent(getActivity(), "TransferDetail", prop);
            Intent intent1 = new Intent();
            // Broadcast to any receiver registered for ACTION_CLOSE_EXCHANGEBUSLINE before a new
            // detail screen is started.
            intent1.setAction("ACTION_CLOSE_EXCHANGEBUSLINE");
            getActivity().sendBroadcast(intent1);
            Intent intent = new Intent();
            intent.setClass(context, ExchangeBuslineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", position);
            // Sends the full plan list with the tapped index; the cast to Serializable holds
            // because the list is an ArrayList.
            bundle.putSerializable(SearchBuslineActivity.KEY_SEARCH_TRANSIT, (Serializable) allbusline_List);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards this call.
        if (isReceiverRegistered) {
            context.unregisterReceiver(receiveBroadCast);
            isReceiverRegistered = false;
        }
        if (allbusline_List != null) {
            allbusline_List.clear();
            allbusline_List = null;
        }
        // Clears the flags for every strategy, not just this page's, so each one queries again the
        // next time it is shown.
        if (mHasLoadedOnce != null) {
            mHasLoadedOnce.clear();
        }

    }
}
