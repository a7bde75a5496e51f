/*
 * Wraps one shared Gson instance for converting objects and lists to and from JSON. Each method
 * recreates the instance first if the static field is null.
 */
package com.yx.corelib.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * json转化辅助类
 *
 */
public class JsonUtil {

    private static Gson gson = new Gson();


    /**
     * The element type comes from the Type argument, for example a parameterized list type. The
     * parsed result is returned as List<T> without a checked cast.
     */
    public static <T> List<T> fromJsonList(String json, Type type) {

        if (gson == null) {
            gson = new Gson();
        }

        return gson.fromJson(json, type);
    }

    public static <T> String toJsonList(List<T> lists) {
        if (gson == null) {
            gson = new Gson();
        }

        return gson.toJson(lists);
    }


    public static String toJson(Object obj) {
        if (gson == null) {
            gson = new Gson();
        }
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (gson == null) {
            gson = new Gson();
        }

        return gson.fromJson(json, cls);
    }

}
