/*
 * Holds Activity references in a public static list; an entry stays reachable until some caller
 * removes it.
 */
package cn.com.jalbevan.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities of the login and register flow, finished together once it ends.
 */
public class Publicway {

    public static List<Activity> activities_List = new ArrayList<Activity>();

    private Publicway() {
    }
}
