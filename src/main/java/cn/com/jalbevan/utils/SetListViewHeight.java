/*
 * Adds up each row's measured height plus the dividers between rows and writes the total into the
 * list's layout params.
 */
package cn.com.jalbevan.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to all its rows, for a list inside a ScrollView.
 */
public class SetListViewHeight {

    private SetListViewHeight() {
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Passing 0 means UNSPECIFIED in both directions, so each row reports the height it
            // wants.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n − 1 gaps, e.g. 3 rows of 40 px with a 2 px divider give 120 + 4 = 124 px;
        // an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
