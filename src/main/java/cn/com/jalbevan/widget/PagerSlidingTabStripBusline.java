/*
 * Adds a public setter for the inherited indicator width, which the parent's onDraw reads on every
 * draw.
 */
package cn.com.jalbevan.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip of the transfer plans, whose indicator can be narrower than its tab.
 */
public class PagerSlidingTabStripBusline extends PagerSlidingTabStrip {

    public PagerSlidingTabStripBusline(Context context) {
        super(context);
    }

    public PagerSlidingTabStripBusline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Width of the bar under the selected tab, in pixels, centred on the tab. */
    public void setIndicatorWidth(int indicatorWidthPx) {
        // A width of 0, or one that is not narrower than the tab, falls back to the full tab
        // width.
        this.indicatorWidth = indicatorWidthPx;
        invalidate();
    }
}
