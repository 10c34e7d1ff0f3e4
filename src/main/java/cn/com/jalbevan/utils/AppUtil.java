/*
 * Process-wide statics, set when the class first loads. The initialisers run top to bottom:
 * CONTEXT and RESOURCE come from BusApplication, then host and ports are read from resources, and
 * SERVER_URL and BASEURL are composed from them. Moving a field above one it reads breaks this
 * chain. The getters read the current city, refresh period and notice times from preferences on
 * each call. The two validators return a boolean and show a toast when the input fails. The shared
 * lists are mutable statics that screens fill and read directly.
 */
package cn.com.jalbevan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.com.jalbevan.R;
import cn.com.jalbevan.app.BusApplication;
import cn.com.jalbevan.common.CityCommon;
import cn.com.jalbevan.dao.helper.CityDao;
import cn.com.jalbevan.model.BusEntity;
import cn.com.jalbevan.model.BuslineEntity;
import cn.com.jalbevan.model.CityEntity;
import cn.com.jalbevan.model.CurBusEntity;
import cn.com.jalbevan.model.LineCollectEntity;
import cn.com.jalbevan.model.LineHistoryEntity;
import cn.com.jalbevan.model.StopEntity;
import cn.com.jalbevan.model.StopHistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * App-wide state: the application context and resources, the server setting, the current city and
 * the lists the screens share. Everything starts non-null, because BusApplication.onCreate sets its
 * instance before anything reads this class.
 */
public class AppUtil {

    public static Context CONTEXT = BusApplication.getInstance();
    /**
     * Must follow CONTEXT, because static initialisers run in text order.
     */
    public static Resources RESOURCE = CONTEXT.getResources();

    /** DataParse returns this for "no result"; callers test the cast result against null. */
    public static final Object NULL = null;

    /** 服务器设置 (res/values/server.xml) */
    public static final String HOST = RESOURCE.getString(R.string.server_host);
    public static final int HTTP_PORT = RESOURCE.getInteger(R.integer.server_http_port);
    public static final int MINA_PORT = RESOURCE.getInteger(R.integer.server_mina_port);
    public static final int MQTT_PORT = RESOURCE.getInteger(R.integer.server_mqtt_port);
    /** No trailing slash. */
    public static final String SERVER_URL = "http://" + HOST + ":" + HTTP_PORT;
    /** Analytics and update server, passed to UmsAgent.init. */
    public static final String BASEURL = SERVER_URL + "/ums";

    /** 版本更新的偏好键 */
    public static final String CURVERSION = "CURVERSION";
    public static final String ISUPDATE = "ISUPDATE";
    public static final String ISMUSTUPDATE = "ISMUSTUPDATE";
    /**
     * Preference key holding the last version name seen by isFirstRunAppTime.
     */
    private static final String FIRST_RUN_VERSION = "FIRST_RUN_VERSION";

    /** 最小半径, written by DataParse from "minRadius". */
    public static int MINRADIUS = 0;
    /** Set once the update check has run in this process. */
    public static boolean UPDAET_FLAG = false;

    public static List<StopEntity> busStopData = new ArrayList<StopEntity>();
    /**
     * busData is a Vector, so its individual calls are synchronized; the other lists are plain
     * ArrayLists.
     */
    public static Vector<BusEntity> busData = new Vector<BusEntity>();
    public static List<CurBusEntity> curBusData = new ArrayList<CurBusEntity>();
    public static List<BuslineEntity> buslineList = new ArrayList<BuslineEntity>();
    public static List<LineCollectEntity> lineCollectList = new ArrayList<LineCollectEntity>();
    public static List<LineHistoryEntity> lineHistoryList = new ArrayList<LineHistoryEntity>();
    public static List<StopHistoryEntity> busStopHistoryList = new ArrayList<StopHistoryEntity>();

    /** Route start and end points. */
    public static double mLat, mLon, mLatend, mLonend;

    /** 手机号: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 密码: 6 to 16 characters without spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    private AppUtil() {
    }

    /** Current city number, pref "CITYNO"; -1 when none is chosen. */
    public static int getPreCityNo() {
        return PreferencesUtils.getInt(CONTEXT, "CITYNO");
    }

    /** Name of the current city, "" when it is not in the city table. */
    public static String getCityName() {
        // Looks up the city table on every call; nothing is cached.
        CityEntity city = new CityDao().getCityById(getPreCityNo());
        if (city == null || city.getCityName() == null) {
            return "";
        }
        return city.getCityName();
    }

    /** Refresh period in ms, pref "SPEED". */
    public static long getBusSpeed() {
        // Falls back to 15000 ms when the preference is unset.
        return PreferencesUtils.getInt(CONTEXT, "SPEED", 15000);
    }

    /**
     * Latest notice times known here, as "cityTime_allCityTime" (see NoticeDao.getNoticeTime);
     * "" for a side with none.
     */
    public static String getNoticeTime() {
        // For example, a city time "t1" with no all-city time gives "t1_", and neither time gives
        // "_".
        String cityTime = PreferencesUtils.getString(CONTEXT, CityCommon.getNoticeSP(getPreCityNo()), "");
        String allTime = PreferencesUtils.getString(CONTEXT, "NOTICE_TIME", "");
        return cityTime + "_" + allTime;
    }

    /**
     * True on the first start of this installed version, so cached data of an older one can be
     * dropped. Records the version, so later starts return false.
     */
    public static boolean isFirstRunAppTime() {
        String version = "";
        try {
            // Any failure reading the package info leaves version as "", which is then compared
            // and stored like a real version name.
            version = CONTEXT.getPackageManager().getPackageInfo(CONTEXT.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (version == null) {
            version = "";
        }
        // For example, stored "1.0" and installed "1.1" returns true and saves "1.1"; the next
        // start then sees a match and returns false.
        if (version.equals(PreferencesUtils.getString(CONTEXT, FIRST_RUN_VERSION))) {
            return false;
        }
        PreferencesUtils.putString(CONTEXT, FIRST_RUN_VERSION, version);
        return true;
    }

    /** 手机号校验; shows a toast when the number is not valid. */
    public static boolean isMobileNO(Context context, String mobile) {
        // "13812345678" matches; "12812345678" fails on its second digit, and a 10-digit number
        // fails on length.
        if (!TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches()) {
            return true;
        }
        ToastUtils.show(context, R.string.inputphone_num);
        return false;
    }

    /** 密码规则校验 (true = acceptable); shows a toast otherwise. */
    public static boolean checkSecurity(Context context, String password) {
        // "abc123" matches at exactly 6 characters; "abc 123" fails on the space, and 17
        // characters fail on length.
        if (!TextUtils.isEmpty(password) && PASSWORD.matcher(password).matches()) {
            return true;
        }
        ToastUtils.show(context, R.string.inputpassword_num);
        return false;
    }
}
