/*
 * Formats the current time in two fixed patterns and turns counts of metres, hundredths of a
 * kilometre and minutes into short display texts; Locale.US keeps the digits ASCII whatever the
 * device language.
 */
package cn.com.jalbevan.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps and the distance and duration texts.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /** "yyyy-MM-dd HH:mm:ss": sorting these as text sorts them by time. */
    public static String getCurrentTimeInString() {
        // A new SimpleDateFormat is made per call because the class is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }

    /** Request time that goes into a signed request, "yyyyMMddHHmmss". */
    public static String getCurrentTimeToString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Metres as text: "850m" below 1 km, else "1.25km". */
    public static String getDistance(Integer metre) {
        int m = metre == null ? 0 : metre;
        if (m < 1000) {
            return m + "m";
        }
        // Up to two decimals with trailing zeros dropped, e.g. 1250 m gives "1.25km" and 2000 m
        // gives "2km"; DecimalFormat follows the default locale, so some languages show a comma,
        // e.g. "1,25km".
        return new DecimalFormat("0.##").format(m / 1000.0) + "km";
    }

    /** Kilometres times 100 as text, e.g. 1250 gives "12.5km". */
    public static String getDistance_Double(int km100) {
        return new DecimalFormat("0.##").format(km100 / 100.0) + "km";
    }

    /** Minutes as text, e.g. 35 gives "35min" and 95 gives "1h35min"; "--" when unknown. */
    public static String getDoubleTime(Integer minute) {
        if (minute == null || minute < 0) {
            return "--";
        }
        if (minute < 60) {
            return minute + "min";
        }
        int rest = minute % 60;
        // Whole hours drop the minutes part, e.g. 120 gives "2h".
        return minute / 60 + "h" + (rest > 0 ? rest + "min" : "");
    }
}
