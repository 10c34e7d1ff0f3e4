/*
 * Checks single rules of the app's own helpers under Robolectric: the defaults AppUtil reports
 * before anything is stored and the stored values after, that MathFunction.calculateDis returns
 * metres, that SetAllCityData.setData orders cities by pinyin, how the two JSON fillers differ on
 * a number given as a string, and that a tap on BoardView broadcasts the stop under it. Two tests
 * use app-wide state: the preferences behind AppUtil.CONTEXT and the static AppUtil.busStopData
 * list.
 */
package cn.com.jalbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.jalbevan.common.JSONObjectPaser;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.model.LineEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.utils.AppUtil;
import cn.com.jalbevan.utils.JsonUtils;
import cn.com.jalbevan.utils.MathFunction;
import cn.com.jalbevan.utils.PreferencesUtils;
import cn.com.jalbevan.utils.SetAllCityData;
import cn.com.jalbevan.widget.BoardView;

/** The rules the own classes carry that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void preferencesGiveTheDefaultsTheCallersTestFor() {
        // A fresh Robolectric run starts with no stored preferences, so the name reads as null and
        // the getters fall back to -1 for the city and 15000 for the speed.
        assertNull(PreferencesUtils.getString(AppUtil.CONTEXT, "USER_NAME"));
        assertEquals(-1, AppUtil.getPreCityNo());
        assertEquals(15000, AppUtil.getBusSpeed());

        // CITYNO and SPEED are the keys the two getters read. Storing values under them shows the
        // getters return what is stored rather than the default.
        PreferencesUtils.putInt(AppUtil.CONTEXT, "CITYNO", 412);
        PreferencesUtils.putInt(AppUtil.CONTEXT, "SPEED", 30000);
        assertEquals(412, AppUtil.getPreCityNo());
        assertEquals(30000, AppUtil.getBusSpeed());
    }

    @Test
    public void distanceIsInMetres() {
        // A hundredth of a degree of latitude is about 1112 m anywhere.
        assertEquals(1112, MathFunction.calculateDis(120.14, 30.28, 120.14, 30.29), 5);
        // Two identical points must give zero within a thousandth of a metre.
        assertEquals(0, MathFunction.calculateDis(120.14, 30.28, 120.14, 30.28), 0.001);
    }

    @Test
    public void citiesSortByPinyin() {
        List<CityEntity> cities = new ArrayList<>();
        // Given in the order 上海, 北京, 杭州, their pinyin starts (Shanghai, Beijing, Hangzhou) must
        // sort them as 北京, 杭州, 上海.
        for (String name : Arrays.asList("上海", "北京", "杭州")) {
            CityEntity city = new CityEntity();
            city.setCityName(name);
            cities.add(city);
        }
        List<String> order = new ArrayList<>();
        for (CityEntity city : SetAllCityData.setData(cities)) {
            order.add(city.getCityName());
        }
        assertEquals(Arrays.asList("北京", "杭州", "上海"), order);
    }

    @Test
    public void strictFillerStoresTheFallbackWhileTheLenientOneConverts() throws Exception {
        // The JSON gives "no" as the string "7". parseItem leaves line.no at its fallback 0 but
        // still fills name. jsonToBean turns "7" into 7 and also reads lat.
        JSONObject json = new JSONObject("{\"no\":\"7\",\"name\":\"K1\",\"lat\":30.5}");
        LineEntity line = (LineEntity) JSONObjectPaser.parseItem(json, LineEntity.class);
        assertEquals(Integer.valueOf(0), line.no);
        assertEquals("K1", line.name);

        StopEntity stop = JsonUtils.jsonToBean(json, StopEntity.class);
        assertEquals(Integer.valueOf(7), stop.getNo());
        assertEquals(30.5, stop.getLat(), 0);
    }

    @Test
    public void tappingAStopOnTheBoardBroadcastsIt() {
        // busStopData is static and shared by every test in the run, so it is emptied before the
        // stops are added and again at the end.
        AppUtil.busStopData.clear();
        for (int i = 1; i <= 3; i++) {
            StopEntity stop = new StopEntity();
            stop.setNo(100 + i);
            stop.setName("Stop " + i);
            stop.setSerial(i);
            AppUtil.busStopData.add(stop);
        }
        BoardView board = new BoardView(AppDriver.app());
        board.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        board.layout(0, 0, board.getMeasuredWidth(), board.getMeasuredHeight());
        // This is the middle of the second of three equal slices of the width. With a width of
        // 300, x is 150, inside 100–200, where the stop with serial 2 and number 102 lies.
        float x = board.getWidth() * 1.5f / 3;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap with no movement.
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));

        // Robolectric records every broadcast sent through the application. The last one must be
        // the board's.
        List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("CLICK_BUS_STOP", last.getAction());
        assertEquals(Integer.valueOf(102), ((StopEntity) last.getSerializableExtra("data")).getNo());
        AppUtil.busStopData.clear();
    }
}
