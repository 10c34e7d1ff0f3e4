/*
 * Builds Java objects from org.json data by reflection. parse walks a JSONArray and passes each
 * element to parseItem, which creates the class through its no-argument constructor and fills each
 * declared field from the JSON key of the same name. List fields recurse into parse with the
 * list's element type, and any other unlisted field type recurses into parseItem, so nested
 * objects are built depth-first.
 */
package cn.com.jalbevan.common;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JAVA对象和JSON进行序列化和反序列化的帮助类
 */
@SuppressWarnings("rawtypes")
public class JSONObjectPaser {

    // JSON 反射 生成 Java对象的集合
    public static List<Object> parse(JSONArray jarr, Class<?> cl)
            throws Exception {
        // A null or empty array gives null rather than an empty list, so callers must check for
        // null.
        if (null == jarr || 0 == jarr.length()) {
            return null;
        }
        int arrlen = jarr.length();
        List<Object> list = new ArrayList<Object>();
        if (arrlen > 0) {
            for (int i = 0; i < arrlen; i++) {
                Object oj = parseItem(jarr.optJSONObject(i), cl);
                list.add(oj);
            }
        }
        return list;
    }

    /**
     * JSON 反射 生成 Java对象
     *
     * @param josbj JSON对象
     * @param cl    Java类
     * @return Object
     * @throws Exception
     */
    public static Object parseItem(JSONObject josbj, Class<?> cl)
            throws Exception {
        Object object = cl.newInstance();
        Field[] fields = cl.getDeclaredFields();
        if (null == fields) {
            return object;
        }
        int len = fields.length;
        if (null == fields || 0 == len) {
            return object;
        }

        // getDeclaredFields covers only fields declared on cl itself; inherited fields are left at
        // their defaults.
        for (Field field : fields) {

            String name = field.getName();

            if ("serialVersionUID".equals(name)) {
                continue;
            }
            Class<?> type = field.getType();

            String typename = type.getName();
            if (typename.equals("java.lang.String")) { // String
                try {
                    // opt returns the raw JSON value; when its type does not fit the field, set
                    // throws and the catch assigns the fallback instead.
                    field.set(object, josbj.opt(name));
                } catch (Exception e) {
                    field.set(object, null);
                }
            } else if (typename.equals("java.lang.Integer")) { // Integer
                try {
                    field.set(object, josbj.opt(name));
                } catch (Exception e) {
                    field.set(object, 0);
                }
            } else if (typename.equals("java.lang.Double")) { // Double

                try {
                    // JSON numbers can come back as Integer or Long, e.g. 5 instead of 5.0, so any
                    // Number is widened to Double before it is assigned.
                    Object value = josbj.opt(name);
                    field.set(object, value instanceof Number
                            ? Double.valueOf(((Number) value).doubleValue()) : value);
                } catch (Exception e) {
                    field.set(object, 0.0);
                }
            } else if (typename.equals("java.lang.Boolean")) { // Boolean
                // A value that does not fit a Boolean field is ignored, leaving the field at its
                // default.
                try {
                    field.set(object, josbj.opt(name));
                } catch (Exception e) {
                }

            } else if (typename.equals("java.util.List")) { // List
                ParameterizedType pt = (ParameterizedType) field
                        .getGenericType();
                // The element class is the first generic argument, e.g. List<CityEntity> gives
                // CityEntity, so List fields must be declared with a type argument.
                Class clasz = (Class) pt.getActualTypeArguments()[0];
                try {
                    field.set(object, parse(josbj.optJSONArray(name), clasz));
                } catch (Exception e) {
                    field.set(object, null);
                }
            } else {
                try {
                    field.set(object, parseItem(josbj.optJSONObject(name), type));
                } catch (Exception e) {
                    field.set(object, null);
                }
            }
        }
        return object;
    }
}
