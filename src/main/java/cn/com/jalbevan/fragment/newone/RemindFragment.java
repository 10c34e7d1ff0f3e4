/*
 * Shows the reminder screen: three lists, each backed by its own ReminderAdapter built with a
 * different type code, plus an add button that opens BookReminderActivity. The root view and the
 * adapters are created once and reused on later onCreateView calls. Every onResume reloads all
 * three adapters and resizes two of the lists. The add button refuses to open the booking screen
 * once the DAO already holds three reminders of type 3, the same type code given to the adapter of
 * lv_book.
 */
package cn.com.jalbevan.fragment.newone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.activity.BookReminderActivity;
import cn.com.jalbevan.adapter.ReminderAdapter;
import cn.com.jalbevan.dao.helper.ReminderDao;
import cn.com.jalbevan.utils.DoubleClickUtil;
import cn.com.jalbevan.utils.SetListViewHeight;
import cn.com.jalbevan.utils.ToastUtils;
import cn.com.jalbevan.widget.NoScrollListView;

/**
 * 提醒
 *
 */
public class RemindFragment extends Fragment {
    private ListView lv_up;
    private ListView lv_down;
    private NoScrollListView lv_book;
    private ScrollView reminder_sl;
    private ImageButton reminder_ib_add;

    /**
     * 根视图
     */
    private View root;
    private ReminderAdapter reminderAdapter_up;
    private ReminderAdapter reminderAdapter_down;
    private ReminderAdapter reminderAdapter_book;

    /**
     * Static, so getInstance can hand the activity captured in the most recent onCreate to code
     * that holds no fragment reference.
     */
    private static FragmentActivity fragment;

    ReminderDao dao = new ReminderDao();

    /**
     * 生命周期 onCreate
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call, so the adapters and the click listener
        // below are set up once for the fragment's lifetime; later calls just detach and return
        // the same root.
        if (root == null) {
            root = inflater.inflate(R.layout.reminder, container, false);
            initView(root);
            // Each adapter gets its own type code (4, 2, 3) but all three receive lv_up and
            // lv_book.
            reminderAdapter_up = new ReminderAdapter(getActivity(), 4, lv_up, lv_book);
            lv_up.setAdapter(reminderAdapter_up);
            reminderAdapter_down = new ReminderAdapter(getActivity(), 2, lv_up, lv_book);
            lv_down.setAdapter(reminderAdapter_down);
            reminderAdapter_book = new ReminderAdapter(getActivity(), 3, lv_up, lv_book);
            lv_book.setAdapter(reminderAdapter_book);
            reminder_ib_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 快速点击判断
                    if (DoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    //判断预定提醒是否到达3个 如果有就不让添加并弹框提醒用户已经达到3个拉
                    if (dao.getReminderCountByType(3) >= 3) {
                        ToastUtils.show(getActivity(), R.string.reminders_toast_bookerr);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), BookReminderActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            //如果root.getParent != null,就把root从父控件中移除
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }
        return root;
    }

    private void initView(View v) {
        lv_up = (ListView) v.findViewById(R.id.lv_up);
        lv_down = (ListView) v.findViewById(R.id.lv_down);
        lv_book = (NoScrollListView) v.findViewById(R.id.lv_book);
        reminder_ib_add = (ImageButton) v.findViewById(R.id.reminder_ib_add);
        reminder_sl = (ScrollView) v.findViewById(R.id.reminder_sl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so reminders added in BookReminderActivity
        // appear when the user comes back.
        this.flush();
    }

    /**
     * 刷新
     */
    public void flush() {
        // Each adapter reloads before notifying so its list redraws with the new rows; afterwards
        // only lv_up and lv_book get their heights recomputed from their children, and lv_down is
        // not resized here.
        reminderAdapter_up.loadData();
        reminderAdapter_up.notifyDataSetChanged();
        reminderAdapter_down.loadData();
        reminderAdapter_down.notifyDataSetChanged();
        reminderAdapter_book.loadData();
        reminderAdapter_book.notifyDataSetChanged();
        SetListViewHeight.setListViewHeightBasedOnChildren(lv_up);
        SetListViewHeight.setListViewHeightBasedOnChildren(lv_book);
    }


    /**
     * @return 所属的Activity
     */
    public static FragmentActivity getInstance() {
        return fragment;
    }
}
