/*
 * Shows one or more transit plans as swipeable pages, with dot indicators, a collect checkbox and
 * a map button in the toolbar. The plans come from intent extras in three ways: a list with
 * "POSITION", a list with KEY_POSITION, or a single stored plan looked up by "keyId" when opened
 * from "TransferCollectFragment". activityFragmentInt tracks the current page, and isCollect
 * caches each page's collected flag. The checkbox listener, changeStoreCheckBoxState and
 * onPageSelected all read and write these two fields. Changing pages refreshes both the checkbox
 * and the dots. onResume saves the language flag that the map button later reads. A close
 * broadcast finishes the screen.
 */
package cn.com.jalbevan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.googleactivity.TransferMapActivityGoogle;
import cn.com.jalbevan.base.BaseAppCompatActivity;
import cn.com.jalbevan.dao.helper.BusStopEntityDao;
import cn.com.jalbevan.dao.helper.BuslineDao;
import cn.com.jalbevan.fragment.ExchangeBuslineFragment;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.utils.LanguageUtil;
import cn.com.jalbevan.utils.LogUtils;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeBuslineActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private FragmentManager mFragmentManager;
    private CheckBox coll;
    private LinearLayout groupViewLl;
    private ViewPager pager;
    /**
     * Maps a page index to whether that page's plan is stored as a collect; an entry is written by
     * changeStoreCheckBoxState before the checkbox listener reads it.
     */
    private SparseArray<Boolean> isCollect = new SparseArray<>();
    private ImageView[] imageViews;
    private ImageView imageView;
    private Context context;
    private ArrayList<Fragment> fragmentsList = new ArrayList<>();
    /**
     * Index of the page now shown; starts at 0 and is updated only in onPageSelected.
     */
    private int activityFragmentInt = 0;
    private MyPagerAdapter adapter;
    private int position = 0;
    /**
     * Entry source taken from the "activity" extra; its values "TransferCollectFragment" and
     * "CollectActivity" change how the list is built and whether the dots show.
     */
    private String comeFrom = "";
    int sizeBusline = 0;
    private List<BuslineEntity> buslineEntities_List;
    private BuslineDao buslineDao;
    private BusStopEntityDao busStopEntityDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        context = this;
        IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE_EXCHANGEBUSLINE");
        // Field initialisers run before onCreate, so closeReceiver already exists here; it is
        // unregistered in onDestroy.
        registerReceiver(closeReceiver, intentFilter);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("activity")){
            comeFrom = intent.getExtras().getString("activity");
        }

        buslineEntities_List = new ArrayList<>();
        buslineDao = new BuslineDao();
        busStopEntityDao = new BusStopEntityDao();
        if (bundle != null && bundle.containsKey("POSITION")){
            position = bundle.getInt("POSITION");
            // The list is read whenever "POSITION" is present, and its size is taken below, so
            // callers passing "POSITION" must also pass the list under KEY_SEARCH_TRANSIT.
            buslineEntities_List = (List<BuslineEntity>) bundle.getSerializable(SearchBuslineActivity.KEY_SEARCH_TRANSIT);
        }else if (bundle != null && bundle.containsKey(SearchBuslineActivity.KEY_POSITION)
                && bundle.containsKey(SearchBuslineActivity.KEY_SEARCH_TRANSIT)){
            position = bundle.getInt(SearchBuslineActivity.KEY_POSITION);
            buslineEntities_List = (List<BuslineEntity>) bundle.getSerializable(SearchBuslineActivity.KEY_SEARCH_TRANSIT);
        } else if (bundle != null && comeFrom != null && comeFrom.equals("TransferCollectFragment")){
            position = 0;
            Integer buslineId = bundle.getInt("keyId");
            // Builds a one-page list from the stored collect with that id.
            BuslineEntity entity = buslineDao.queryByid(buslineId);
            buslineEntities_List.add(entity);
        }
        initTitle();
        pager = (ViewPager) findViewById(R.id.view_pager);
        groupViewLl = (LinearLayout) findViewById(R.id.viewGroupbusline);
        sizeBusline = buslineEntities_List.size();
        // A single plan needs no page dots.
        if (sizeBusline == 1) {
            groupViewLl.setVisibility(View.GONE);
        }
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < sizeBusline; i++) {
            index.add(i);
        }
        for (int i = 0; i < sizeBusline; i++) {
            Fragment fragment = new Fragment();
            BuslineEntity buslineEntity = buslineEntities_List.get(i);
            String currentBusline = buslineEntity.getName(); //当前所查公交路线名称
            String transitBusline = buslineEntity.getName_transit(); //换乘路线名称
            if (buslineEntity.isIsplan()) {
                // Plans with a transfer are titled as both line names joined by an arrow, e.g.
                // "5->12".
                currentBusline = currentBusline + "->" + transitBusline;
            }
            // index holds 0..size-1, so each fragment receives its own page index.
            fragment = ExchangeBuslineFragment.newInstance(index.get(i), currentBusline,buslineEntity);
            fragmentsList.add(fragment);
        }

        imageViews = new ImageView[sizeBusline];
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        for (int i = 0; i < sizeBusline; i++) {
            imageView = new ImageView(context);
            // Dots are square, a 24th of the screen width each: on a 1080-pixel-wide screen each
            // dot is 45 by 45 pixels.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(width / 24, width / 24));
            imageViews[i] = imageView;
            // Only the dot of the starting page is drawn focused; onPageSelected repaints them
            // later.
            if (i == position) {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
            }
            groupViewLl.addView(imageViews[i]);
        }

        if (fragmentsList != null) {
            mFragmentManager = getSupportFragmentManager();
            adapter = new MyPagerAdapter(mFragmentManager, fragmentsList);
            if (adapter != null) {
                pager.setAdapter(adapter);
            }
            pager.addOnPageChangeListener(new MyOnPageChangeListener());
            // Jumps to the plan the caller chose instead of the first one.
            pager.setCurrentItem(position);

            // With fewer than three plans every page is kept alive (two plans give a limit of 2);
            // with more, only one neighbour on each side is kept.
            if (fragmentsList.size() < 3){
                pager.setOffscreenPageLimit(fragmentsList.size());
            }else {
                pager.setOffscreenPageLimit(1);
            }

            //如果是由收藏进入的，隐藏指示点
            if (comeFrom != null && comeFrom.equals("CollectActivity")) {
                groupViewLl.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exchange_homepage_activity_main;
    }

    private void initTitle() {
        //设置Tolbar上的文字
        setToolBarTitle(getString(R.string.programme_details));
        coll = getCheckBox2();
        getImageButtonRight().setOnClickListener(this);
        coll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.i("ischecked", String.valueOf(isChecked));
                if (isChecked) {
                    // The bounds test guards an empty list; an empty list has no valid index.
                    if (activityFragmentInt >= 0 && activityFragmentInt <= buslineEntities_List.size() - 1) {
                        BuslineEntity buslineEntity = buslineEntities_List.get(activityFragmentInt);
                        // changeStoreCheckBoxState sets the flag before calling setChecked, so
                        // when it ticks the box this test finds the plan already collected and
                        // nothing is saved twice.
                        if (!isCollect.get(activityFragmentInt)) {
                            // The count of 1 is set on the entity before it is stored.
                            buslineEntity.setCount(1);
                            buslineDao.saveTransitCollect(buslineEntity);
                            ToastUtils.show(context, getResources().getString(R.string.collocation_success));
                            isCollect.put(activityFragmentInt, true);
                            buslineDao.getTransitCollect();
                        }
                    }
                } else {
                    if (isCollect.get(activityFragmentInt)) {
                        BuslineEntity buslineEntity = buslineEntities_List.get(activityFragmentInt);
                        List<BuslineEntity> buslineEntityList = buslineDao.getTransitCollectByBean(buslineEntity);
                        // Removal needs exactly one stored match; with zero or several matches,
                        // nothing is removed and the flag stays true.
                        if (buslineEntityList != null && buslineEntityList.size() == 1) {
                            ToastUtils.show(context, getResources().getString(R.string.collocation_canle));
                            isCollect.put(activityFragmentInt, false);
                            Integer buslineId = buslineEntityList.get(0).getId();
                            buslineDao.removeTransitCollet(buslineId);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Re-reads the stored state on return, since a collect may have been removed elsewhere.
        changeStoreCheckBoxState(coll);
        // The map button reads this flag, so it is refreshed on every resume before any click.
        PreferencesUtils.putBoolean(ExchangeBuslineActivity.this,"iszh", LanguageUtil.isZh());
        super.onResume();
    }

    @Override
    protected void onPause() {
        ToastUtils.cancelToast();
        if (ExchangeBuslineFragment.timer != null){
            // The fragment's timer and task are shared statics, so they are stopped and cleared
            // here when the screen is left.
            ExchangeBuslineFragment.timer.cancel();
            ExchangeBuslineFragment.timer = null;
        }
        if (ExchangeBuslineFragment.task != null){
            ExchangeBuslineFragment.task.cancel();
            ExchangeBuslineFragment.task = null;
        }
        super.onPause();
    }

    /**
     * 根据是否存在当前路线，设置存储按钮的背景
     *
     * @param coll
     */
    public void changeStoreCheckBoxState(CheckBox coll) {
        if (activityFragmentInt >= 0 && activityFragmentInt <= buslineEntities_List.size() - 1) {
            BuslineEntity buslineEntity = buslineEntities_List.get(activityFragmentInt);
            // A count of 0 means unchecked; any other count, or null, means checked. For example,
            // 2 gives checked.
            Integer num = buslineDao.getTransitNum(buslineEntity);
            if (num != null && num == 0) {
                // The flag is written before setChecked so that the change listener sees a
                // matching flag and takes no action.
                isCollect.put(activityFragmentInt, false);
                coll.setChecked(false);
            } else {
                isCollect.put(activityFragmentInt, true);
                coll.setChecked(true);
            }
        }
    }


    /**
     * Serves the prebuilt fragments in order; titles are numbered from the plan list, so three
     * plans give the programme string with 1, 2 and 3.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public FragmentManager fm;
        private ArrayList<Fragment> fragmentsList;
        private final List<String> categoryList = new ArrayList<String>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both lists are built from buslineEntities_List, so getPageTitle and getCount cover the
         * same positions.
         */
        public MyPagerAdapter(FragmentManager fm,
                              ArrayList<Fragment> fragmentsList) {
            super(fm);
            this.fm = fm;
            this.fragmentsList = fragmentsList;
            List<String> categoryTitle = new ArrayList<String>();
            int size = buslineEntities_List.size();
            for (int i = 0; i < size; i++) {
                categoryTitle.add(getResources().getString(R.string.programme) + String.valueOf(i + 1));
            }

            int size2 = categoryTitle.size();
            if (size2 != 0) {
                for (int i = 0; i < size2; i++) {
                    categoryList.add(categoryTitle.get(i));
                }
            }
        }

        /**
         * 选项卡标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position);
        }

        /**
         * 返回fragment数量
         */
        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when it holds no fragment for that
            // position, so the prebuilt instance is reused.
            return fragmentsList.get(position);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int i) {
            // Updated before the checkbox refresh, because changeStoreCheckBoxState reads this
            // index.
            activityFragmentInt = i;
            if (coll != null) {
                changeStoreCheckBoxState(coll);
            }
            for (int j = 0; j < imageViews.length; j++) {
                // Page i's dot ends up focused and every other dot is reset to plain.
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                if (i != j) {
                    imageViews[j].setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
    /**
     * 地图按钮的点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_IBtn:
                BuslineEntity buslineEntity;
                // Shows a toast and returns instead of opening the map when no plan exists at the
                // current index.
                if (activityFragmentInt >= 0 && activityFragmentInt <= buslineEntities_List.size() - 1) {
                    buslineEntity = buslineEntities_List.get(activityFragmentInt);
                }else {
                    ToastUtils.show(context,getResources().getString(R.string.nofind_message));
                    return;
                }
                // Picks the map screen by the language flag saved in onResume: TransferMapActivity
                // when it is true, the Google-based one otherwise.
                if (PreferencesUtils.getBoolean(context,"iszh")){
                    Intent intent = new Intent(this, TransferMapActivity.class);
                    intent.putExtra("BuslineEntity",buslineEntity);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(this, TransferMapActivityGoogle.class);
                    intent.putExtra("BuslineEntity",buslineEntity);
                    startActivity(intent);
                }
                break;
        }
    }
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter only lets this action through.
            if (intent.getAction().equals("ACTION_CLOSE_EXCHANGEBUSLINE")) {
                ExchangeBuslineActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

}
