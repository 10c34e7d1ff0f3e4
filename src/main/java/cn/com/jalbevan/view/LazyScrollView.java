/*
 * Extends ScrollView so each scroll change goes to one listener, set with setOnScrollListener, as
 * the new vertical offset and then, at either edge, a top or bottom event. With no listener set,
 * scrolling behaves exactly as in ScrollView.
 */
package cn.com.jalbevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position, and reaching the top or the bottom, to an
 * OnScrollListener.
 */
public class LazyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onBottom();

        void onTop();

        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;
    private View view;

    public LazyScrollView(Context context) {
        super(context);
    }

    public LazyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The scrolled content (the only child), or null before the layout is inflated. */
    public View getView() {
        view = getChildAt(0);
        return view;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        // onScroll fires on every change, before any edge event. onTop and onBottom fire again on
        // each further change while the offset stays at that edge.
        onScrollListener.onScroll(t);
        View content = getView();
        if (t <= 0) {
            onScrollListener.onTop();
        } else if (content != null && t + getHeight() >= content.getMeasuredHeight()) {
            onScrollListener.onBottom();
        }
    }
}
