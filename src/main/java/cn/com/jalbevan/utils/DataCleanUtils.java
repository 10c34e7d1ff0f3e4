/*
 * Clears locally cached data: the four line-related tables through their DAOs, then every file and
 * folder beneath the app's cache directory, which itself is kept.
 */
package cn.com.jalbevan.utils;

import android.content.Context;

import cn.com.jalbevan.dao.helper.BusStopDao;
import cn.com.jalbevan.dao.helper.BusTableDao;
import cn.com.jalbevan.dao.helper.GisLineDao;
import cn.com.jalbevan.dao.helper.LineDao;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanUtils {

    private DataCleanUtils() {
    }

    /**
     * Drops the line data cached from the server (lines, their stops, timetables and route
     * shapes) and the files in the cache folder. Favourites, history, reminders and the city list
     * stay.
     */
    public static void cleanCurDatabases(Context context) {
        new LineDao().clean();
        new BusStopDao().clean();
        new BusTableDao().clean();
        new GisLineDao().clean();
        deleteChildren(context.getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            // Children are emptied first because File.delete removes a folder only once it is
            // empty; a plain file has no listing, so the recursion returns at once for it.
            child.delete();
        }
    }
}
