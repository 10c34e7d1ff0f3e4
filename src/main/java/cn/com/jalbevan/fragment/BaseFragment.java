/*
 * Turns the pager's setUserVisibleHint calls into onVisible and onInvisible hooks and records the
 * state in isVisible; by default onVisible calls lazyLoad.
 */
package cn.com.jalbevan.fragment;

import android.support.v4.app.Fragment;

/**
 * Lazy-loading base for the pages of a ViewPager: the pager reports visibility through
 * setUserVisibleHint, and lazyLoad runs each time the page becomes visible. Subclasses keep their
 * own "prepared" and "loaded once" flags and check them in lazyLoad.
 */
public abstract class BaseFragment extends Fragment {

    /** Whether the page is the one the user currently sees. */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * A subclass overriding this must call super, or lazyLoad stops running.
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * Empty hook for subclasses; hiding a page triggers nothing by default.
     */
    protected void onInvisible() {
    }

    /** Loads the page's data; called whenever the page becomes visible. */
    protected abstract void lazyLoad();
}
