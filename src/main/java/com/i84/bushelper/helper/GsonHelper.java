/*
 * Wraps two lazily created, shared Gson instances: a plain one and one that reads and writes only
 * fields marked @Expose. The toJson methods pass straight through. The fromJson methods catch Gson
 * parse exceptions, print them and return null, so callers receive null for malformed input. The
 * JSONObject overloads convert their argument to a string after a StringHelper.isNotNull check and
 * return null otherwise. Creation is not synchronized: concurrent first calls may each build an
 * instance, and the last assignment is kept.
 */
package com.i84.bushelper.helper;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * (GSON 辅助类)
 */
public class GsonHelper {
    private static final String TAG = GsonHelper.class.getSimpleName();
    /**
     * Built on the first getGson call and reused for every later call.
     */
    private static Gson sGson = null;
    private static Gson sExposeGson = null;

    public static Gson getGson() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }

    /**
     * 创建只处理@Expose字段的Gson
     *
     * @return
     */
    public static Gson getExposeGson() {
        if (sExposeGson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Fields without @Expose are skipped both when writing and when reading.
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            sExposeGson = gsonBuilder.create();
        }
        return sExposeGson;
    }

    public static String toJson(Object src) {
        return getGson().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return getGson().toJson(src, typeOfSrc);
    }

    public static String toExposeJson(Object src) {
        return getExposeGson().toJson(src);
    }

    public static String toExposeJson(Object src, Type typeOfSrc) {
        return getExposeGson().toJson(src, typeOfSrc);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonSyntaxException is caught here. Other JsonParseException subtypes, such as
            // JsonIOException, propagate to the caller, unlike the Type overload below.
            return getGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    public static <T> T fromJson(JSONObject json, Class<T> clazz) {
        if (StringHelper.isNotNull(json)) {
            return fromJson(json.toString(), clazz);
        }
        return null;
    }

    /**
     * 在不知道解析对象时
     *
     * @param json
     * @param typeOfT
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        try {
            // This overload catches both syntax errors and general parse errors.
            t = getGson().fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    public static <T> T fromJson(JSONObject json, Type typeOfT) {
        if (StringHelper.isNotNull(json)) {
            return fromJson(json.toString(), typeOfT);
        }
        return null;
    }

    /**
     * 从json 里面解析对象
     *
     * @param json
     * @param clazz
     */
    public static <T> T fromExposeJson(String json, Class<T> clazz) {
        T t = null;
        try {
            // The @Expose parsers catch only JsonSyntaxException. Other parse failures reach the
            // caller.
            t = getExposeGson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    /**
     * 从json 里面解析对象
     *
     * @param json
     * @param clazz
     */
    public static <T> T fromExposeJson(JSONObject json, Class<T> clazz) {
        if (StringHelper.isNotNull(json)) {
            return fromExposeJson(json.toString(), clazz);
        }
        return null;
    }

    /**
     * 从json 里面解析对象
     *
     * @param json
     * @param typeOfT
     * @return
     */
    public static <T> T fromExposeJson(String json, Type typeOfT) {
        T t = null;
        try {
            t = getExposeGson().fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return t;
    }

    /**
     * 从json 里面解析对象
     *
     * @param json
     * @param typeOfT
     * @return
     */
    public static <T> T fromExposeJson(JSONObject json, Type typeOfT) {
        if (StringHelper.isNotNull(json)) {
            return fromExposeJson(json.toString(), typeOfT);
        }
        return null;
    }
}
