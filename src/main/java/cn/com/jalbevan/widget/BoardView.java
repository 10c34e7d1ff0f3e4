/*
 * Reads stops and buses straight from the shared AppUtil lists, so callers change those lists
 * first. They then call drawBusStop, which re-measures because the width and name lengths depend
 * on the stops, or drawBus, which only redraws. Stop i sits in its own spacing-wide slot centred
 * at stopX(i), and onMeasure, onDraw, scrollToBusStop and the tap handler all use that one
 * mapping. selectedNo is compared with each stop's number, not its list index.
 */
package cn.com.jalbevan.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import cn.com.jalbevan.R;
import cn.com.jalbevan.model.BusEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;

import java.util.List;

/**
 * The stop board of a line, laid out from left to right inside a HorizontalScrollView: a line
 * through one circle per stop of AppUtil.busStopData with the stop name written downwards under
 * it, the chosen stop in the theme colour, and a marker above each stop where a bus of
 * AppUtil.busData is. A tap on a stop sends the "CLICK_BUS_STOP" broadcast with the StopEntity as
 * extra "data".
 */
public class BoardView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of one stop's slot in pixels (48 dp); the board is the stop count times this wide.
     */
    private final int spacing;
    /**
     * Vertical position of the line; bus markers sit above it and names hang below it.
     */
    private final int lineY;
    private final int radius;
    private final int selectedColor;
    /** The chosen stop's number, or -1 for none. */
    private int selectedNo = -1;

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(48);
        lineY = dp(36);
        radius = dp(5);
        selectedColor = getResources().getColor(R.color.theme_title_color1);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Marks the stop with this number (-1: none) and redraws the board. */
    public void drawBusStop(int stopNo) {
        selectedNo = stopNo;
        requestLayout();
        invalidate();
    }

    /** Redraws the buses after AppUtil.busData changed. */
    public void drawBus() {
        invalidate();
    }

    /** Scrolls the enclosing HorizontalScrollView so the stop (or the stop of that name) is centred. */
    public void scrollToBusStop(StopEntity stop, String name) {
        List<StopEntity> stops = AppUtil.busStopData;
        int index = stops.indexOf(stop);
        // When the stop itself is not in the list, falls back to the first stop whose name
        // matches; the loop stops at the first hit.
        for (int i = 0; index < 0 && i < stops.size(); i++) {
            if (name != null && name.equals(stops.get(i).getName())) {
                index = i;
            }
        }
        ViewParent parent = getParent();
        if (index < 0 || !(parent instanceof HorizontalScrollView)) {
            return;
        }
        final HorizontalScrollView scrollView = (HorizontalScrollView) parent;
        final int x = stopX(index);
        // Posted so the scroll runs later on the UI thread rather than during the caller's code.
        // Subtracting half the scroll view's width from x centres the stop.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(x - scrollView.getWidth() / 2, 0);
            }
        });
    }

    private int stopX(int index) {
        return spacing / 2 + index * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float longest = 0;
        for (StopEntity stop : AppUtil.busStopData) {
            if (stop.getName() != null) {
                longest = Math.max(longest, paint.measureText(stop.getName()));
            }
        }
        int width = Math.max(getSuggestedMinimumWidth(), AppUtil.busStopData.size() * spacing);
        // Names are drawn turned 90 degrees, so the longest name's text width becomes height below
        // the circle, added after the radius and 12 dp (the 8 dp gap to the pivot plus 4 dp).
        int height = lineY + radius + dp(12) + (int) longest;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<StopEntity> stops = AppUtil.busStopData;
        if (stops.isEmpty()) {
            return;
        }
        paint.setStrokeWidth(dp(3));
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(stopX(0), lineY, stopX(stops.size() - 1), lineY, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < stops.size(); i++) {
            StopEntity stop = stops.get(i);
            // The null check comes first so a stop without a number is never unboxed for the
            // comparison.
            boolean selected = stop.getNo() != null && stop.getNo() == selectedNo;
            int x = stopX(i);
            paint.setColor(selected ? selectedColor : Color.GRAY);
            canvas.drawCircle(x, lineY, selected ? radius * 1.5f : radius, paint);
            if (stop.getName() != null) {
                // The name reads downwards, its centre line on the stop.
                canvas.save();
                // Rotating about a point 8 dp below the circle turns the left-aligned text so it
                // runs downwards from there. Centring its ascent-to-descent box on the pivot
                // centres the turned text on x.
                canvas.rotate(90, x, lineY + radius + dp(8));
                paint.setColor(selected ? selectedColor : Color.DKGRAY);
                canvas.drawText(stop.getName(), x, lineY + radius + dp(8) - (fm.ascent + fm.descent) / 2, paint);
                canvas.restore();
            }
            for (BusEntity bus : AppUtil.busData) {
                // A bus is placed by comparing its stop serial with each stop's serial; several
                // buses at one stop draw their markers in the same place.
                if (bus.getBusStopSerial() != null && bus.getBusStopSerial().equals(stop.getSerial())) {
                    paint.setColor(selectedColor);
                    canvas.drawRoundRect(new RectF(x - dp(8), lineY - dp(26), x + dp(8), lineY - dp(12)), dp(3), dp(3), paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Slots start at 0, so x / spacing is the stop index. With spacing 144, a tap at x 300
            // is index 2, the slot from 288 to 432 centred at 360.
            int index = (int) (event.getX() / spacing);
            // A tap past the last stop, possible when the minimum width exceeds the stops, sends
            // nothing but still consumes the event.
            if (index >= 0 && index < AppUtil.busStopData.size()) {
                Intent intent = new Intent("CLICK_BUS_STOP");
                intent.putExtra("data", AppUtil.busStopData.get(index));
                getContext().sendBroadcast(intent);
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
