/*
 * Shares one Gson instance for converting JSON text to and from objects; the Type overload serves
 * generic targets whose element type a Class cannot carry.
 */
package cn.com.jalbevan.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions. A malformed text throws Gson's unchecked JsonSyntaxException.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    private JsonUtil() {
    }

    /** Type from a TypeToken, e.g. a list of entities. */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
