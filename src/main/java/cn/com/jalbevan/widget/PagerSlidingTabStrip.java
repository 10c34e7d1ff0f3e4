/*
 * Builds one TextView per adapter page in a horizontal LinearLayout and draws the indicator,
 * underline and dividers itself. A listener added in setViewPager feeds two kinds of state.
 * currentPosition and currentPositionOffset follow the scroll continuously and move the indicator
 * and the strip. selectedPosition changes only on page selection and sets the text colours.
 * setViewPager needs the pager's adapter already set, and notifyDataSetChanged rebuilds the tabs
 * after the count or titles change. Setters that alter the tabs restyle them; setters that only
 * affect drawing just invalidate.
 */
package cn.com.jalbevan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's getPageTitle. A bar under
 * the tabs follows the pager as it scrolls, and a tab tap selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Number of tabs last built; onDraw draws nothing while it is 0.
     */
    private int tabCount;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition to the next page, as reported by
     * onPageScrolled.
     */
    private float currentPositionOffset;
    private int selectedPosition;

    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    private int tabBackgroundResId;
    /** Width of the bar under the selected tab in pixels; 0 spans the whole tab. */
    protected int indicatorWidth;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the tab container stretch to the strip's width when the tabs
        // are narrower, which shouldExpand needs in order to share out the width.
        setFillViewport(true);
        // Needed because a ViewGroup skips onDraw by default, and all of the indicator drawing
        // happens there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                // Scrolls the strip along with the pager; the offset is the fraction of the
                // current tab's width already covered.
                scrollToChild(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // Dereferences the adapter, so the pager must have one before setViewPager or this call.
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Both positions start at the pager's current page, so the indicator and the highlighted
        // text are right before any scroll callback arrives.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Expanded tabs share the container's width equally through weight 1 and drop their
            // side padding. Otherwise each tab is as wide as its text plus tabPadding on each
            // side.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            tab.setBackgroundResource(tabBackgroundResId);
            // tabTextSize is already in pixels, so the size is set in PX to avoid scaling it a
            // second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Places the tab's left edge plus the offset so the tab would sit centred. A 1080
            // strip with a tab at 600 that is 200 wide, at offset 0, scrolls to 600 - 440 = 160.
            smoothScrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        // Indicator: under the current tab, sliding towards the next one while the pager moves.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float left = currentTab.getLeft();
            float right = currentTab.getRight();
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            if (currentPositionOffset > 0f && nextTab != null) {
                // A linear blend of the two tabs' edges: offset 0.25, between a tab from 0 to 200
                // and the next from 200 to 450, gives 50 to 262.5.
                left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
                right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
            }
            // A set indicatorWidth narrower than the blended span is centred on it; 0 or a wider
            // value keeps the full span.
            if (indicatorWidth > 0 && indicatorWidth < right - left) {
                float center = (left + right) / 2;
                left = center - indicatorWidth / 2f;
                right = center + indicatorWidth / 2f;
            }
            rectPaint.setColor(indicatorColor);
            canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        }
        rectPaint.setColor(underlineColor);
        // The underline runs the full width of the tab container, under all of the tabs.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // A divider goes at the right edge of every tab but the last, inset by dividerPadding at
        // the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setSelectedTextColorResource(int resId) {
        this.selectedTabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    /** 0 leaves the tabs without a background. */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
