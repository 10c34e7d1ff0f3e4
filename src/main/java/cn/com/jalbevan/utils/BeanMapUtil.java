/*
 * Builds a field-name-to-value map for one bean by reflecting over its declared fields; the list
 * variant applies this to each element in order.
 */
package cn.com.jalbevan.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns beans into maps keyed by field name, e.g. for a SimpleAdapter.
 */
public class BeanMapUtil {

    private BeanMapUtil() {
    }

    public static List<Map<String, Object>> convertListBeanToListMap(List<?> beans) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // A null list gives an empty list; a null element throws NullPointerException from
        // bean.getClass().
        if (beans == null) {
            return list;
        }
        for (Object bean : beans) {
            list.add(convertBeanToMap(bean));
        }
        return list;
    }

    /** Instance fields of the bean's class and its superclasses. */
    public static Map<String, Object> convertBeanToMap(Object bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Walks from the bean's own class up to, but excluding, Object.
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Subclass fields are visited first, so when a superclass declares a field with
                // the same name, the subclass value is the one kept. Static fields are skipped.
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    // Needed so private fields can be read.
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(bean));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
