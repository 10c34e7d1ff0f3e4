/*
 * Lets the user pick a city from a list loaded through CityDao, filtering it as they type in the
 * search box. The refresh button asks CityHandler to fetch all base areas with a CityCallBack. A
 * "CHANGE_CITY" broadcast makes the list reload from cityDao.getAllCity() and redraw. The adapter
 * always shows either the full mList or a filtered copy of it, so mList stays the master list that
 * searches run against.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.adapter.CityChangeAdapter;
import cn.com.jalbevan.callBack.CityCallBack;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.handler.CityHandler;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.utils.LogUtils;
import android.support.v7.app.AppCompatActivity;
import cn.com.jalbevan.view.ClearEditText;
import cn.com.jalbevan.view.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class CityChangeActivity extends AppCompatActivity {

    /**
     * Set in onCreate and returned by getInstance(), so it holds the most recently created
     * instance and is null before any onCreate.
     */
    private static CityChangeActivity activity;

    private ClearEditText etSearch;
    private ListView lvCity;
    private ImageView ivBack;
    private TextView refresh;

    private List<CityEntity> mList;
    private CityChangeAdapter adapter;
    private CityDao cityDao = new CityDao();
    private CityHandler cityHandler = new CityHandler();

    private BroadcastReceiver receiveBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the master list, so later searches filter the reloaded cities rather than
            // the ones loaded in initView.
            mList = cityDao.getAllCity();
            adapter.setmList(mList);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_change);
        activity = this;

        initView();

        initSystemBar();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CHANGE_CITY");
        // Registered here and unregistered in onDestroy, so reloads only happen while this
        // activity exists.
        registerReceiver(receiveBroadCast,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiveBroadCast != null) unregisterReceiver(receiveBroadCast);
    }

    /**
     * 沉浸式主题
     */
    public void initSystemBar() {
        // 4.4 设备之上才允许 使用沉浸式
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();

            WindowManager.LayoutParams params = window.getAttributes();

            // Adds translucent status to the existing flags with |= rather than replacing them, so
            // other window flags are kept.
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

            window.setAttributes(params);

            //采用沉浸式主题,设置状态栏颜色(默认颜色不一定是黑色)
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // Paints the translucent status bar black so the content under it doesn't show
            // through.
            tintManager.setStatusBarTintResource(R.color.black);
        }
    }

    private void initView() {

        etSearch = (ClearEditText) findViewById(R.id.etSearch);
        lvCity = (ListView) findViewById(R.id.lvCity);
        // initView must run before the receiver can fire, because the receiver uses the adapter
        // created here.
        mList = cityDao.getCityList();
        LogUtils.e("mList",mList.toString());
        adapter = new CityChangeAdapter(this, mList);
        lvCity.setAdapter(adapter);

        refresh = (TextView) findViewById(R.id.refresh);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text hands the adapter the master list itself, not a copy, so the full
                // list returns as soon as the box is cleared.
                if (charSequence.length() != 0){
                    List<CityEntity> keyList = getKeyBoardList(charSequence.toString());
                    adapter.setmList(keyList);
                    adapter.notifyDataSetChanged();
                }else {
                    adapter.setmList(mList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCity();
            }
        });
    }

    private void loadCity() {
        // The reload result comes back through CityCallBack, not through a return value.
        cityHandler.getAllBaseArea(this, new CityCallBack(this), true);
    }

    public static CityChangeActivity getInstance() {
        return activity;
    }

    /**
     * 获取关键字匹配的列表
     * @param key 关键字
     * @return 匹配的列表
     */
    private List<CityEntity> getKeyBoardList(String key) {
        List<CityEntity> keyList = new ArrayList<>();
        for (int i = 0;i < mList.size(); i++){
            CityEntity cityEntity = mList.get(i);
            // Match is a case-sensitive substring test, so key "an" keeps "Jinan" but not "AN".
            if (cityEntity.getCityName().contains(key)){
                keyList.add(cityEntity);
            }
        }
        return keyList;
    }


}
