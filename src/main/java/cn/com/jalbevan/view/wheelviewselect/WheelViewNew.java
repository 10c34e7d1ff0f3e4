/*
 * Keeps a pixel offset pos over a list of strings. Dragging changes pos directly, and a fling
 * changes it through a Scroller that computeScroll copies into pos. Once motion ends, settle
 * starts a short scroll to the nearest row. getCurrentItem derives the selection from pos, and
 * onDraw places each row relative to pos around the view's centre. clamp keeps pos between 0 and
 * maxPos after dragging, flinging and setCenterItem.
 */
package cn.com.jalbevan.view.wheelviewselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: five rows are visible, the centre one is the selection and is drawn
 * larger and darker. Dragging or flinging turns the wheel; it always settles on a whole row.
 */
public class WheelViewNew extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Row height in pixels (40 dp), used both as the scroll step and for the measured height.
     */
    private final int itemHeight;
    private final float textSize;
    /** Scroll position in pixels; row i is centred when pos == i * itemHeight. */
    private int pos;

    public WheelViewNew(Context context) {
        this(context, null);
    }

    public WheelViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling or settle, so the finger takes over at the current
                // pos.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so pos grows and later rows move
                // towards the centre.
                pos = clamp(pos + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because an upward fling has a negative velocityY but
                // must raise pos. The Scroller bounds the result to 0..maxPos.
                scroller.fling(0, pos, 0, (int) -velocityY, 0, 0, 0, maxPos());
                invalidate();
                return true;
            }
        });
    }

    public void addData(String item) {
        data.add(item);
        invalidate();
    }

    public void clearData() {
        data.clear();
        // pos returns to the first row, so an emptied and refilled wheel starts at the top.
        pos = 0;
        invalidate();
    }

    public void setCenterItem(int index) {
        scroller.forceFinished(true);
        // An index past either end selects the first or last row. With 10 rows of height 120,
        // index 12 gives clamp(1440) = 1080, which is row 9.
        pos = clamp(index * itemHeight);
        invalidate();
    }

    /** The selected string, or null when the wheel is empty. */
    public Object getCenterItem() {
        return data.isEmpty() ? null : data.get(getCurrentItem());
    }

    public int getCurrentItem() {
        if (data.isEmpty()) {
            return 0;
        }
        // Rounds to the nearest row and keeps it in range: pos 170 with height 120 gives
        // round(1.42) = 1.
        return Math.min(data.size() - 1, Math.max(0, Math.round((float) pos / itemHeight)));
    }

    private int maxPos() {
        return Math.max(0, (data.size() - 1) * itemHeight);
    }

    private int clamp(int p) {
        return Math.max(0, Math.min(maxPos(), p));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five rows of height and lets the parent's spec cut it down.
        setMeasuredDimension(width, resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Checked after the detector, which may have just started a fling on ACTION_UP. Settling
        // only when the Scroller is idle leaves a fling to settle in computeScroll when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            pos = clamp(scroller.getCurrY());
            if (scroller.isFinished()) {
                // A finished fling or settle triggers settle. After a settle, pos already equals
                // the target, so no new scroll starts and the loop ends.
                settle();
            }
            invalidate();
        }
    }

    /** Scrolls to the nearest whole row. */
    private void settle() {
        int target = getCurrentItem() * itemHeight;
        if (target != pos) {
            // From pos 170 with height 120, this scrolls -50 px over 200 ms to 120.
            scroller.startScroll(0, pos, 0, target - pos, 200);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Lines above and below the selected row.
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        int current = getCurrentItem();
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + i * itemHeight - pos;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // Text shrinks by a fifth per row away from the centre, down to 60% at two rows; only
            // the current row is black.
            float scale = Math.max(0.6f, 1f - Math.abs(y - centerY) / (itemHeight * VISIBLE_ITEMS));
            paint.setTextSize(textSize * scale);
            paint.setColor(i == current ? Color.BLACK : Color.GRAY);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moving the baseline by minus half of ascent+descent centres the glyphs on y.
            canvas.drawText(data.get(i), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
