// Stand-in for Phoenix's PullToRefreshView (com.yalantis:phoenix): pull-to-refresh around one list, on SwipeRefreshLayout.
package com.yalantis.phoenix;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Shows SwipeRefreshLayout's spinner, not Phoenix's own animated pull-down drawing.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    /** Called when the user pulls the list down far enough. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
        @Override
        void onRefresh();
    }

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }
}
