/*
 * Stores lists and single objects as JSON strings in the default SPUtils store and reads them back
 * with Gson. Lists use fixed keys or a key built from a category type, e.g. type 3 gives
 * "CACHE_SHUCHENG_TYPE_3", while single objects use a key derived from their class. Readers must
 * pass the same element class that was stored, since Gson maps each JSON element onto it.
 */
package com.other;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CacheHelper {
    /**
     * Returns a fresh empty list when the key is absent or holds an empty string; otherwise the
     * stored text must be a JSON array, whose elements are converted to tClass one by one in array
     * order.
     */
    public static <T> List<T> getList(Context context, String key, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        String json = SPUtils.getInstance().getString(key);
        if (TextUtils.isEmpty(json)) {
            return list;
        } else {
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            Iterator<JsonElement> iterator = array.iterator();

            while(iterator.hasNext()) {
                JsonElement elem = iterator.next();
                T entity = gson.fromJson(elem, tClass);
                list.add(entity);
            }

            return list;
        }
    }

    public static <T> List<T> getHotWords(Context context, Class<T> tClass) {
        return getList(context, "CACHE_HOT_WORD", tClass);
    }

    /**
     * Keys on the last dot-separated segment of the class name, so com.a.Book becomes
     * "cacheKey_Book"; classes with the same simple name in different packages share one slot.
     */
    public static String getCacheKey(Class<?> clz) {
        String name = clz.getName();
        String[] arr = name.split("\\.");
        return arr.length > 0 ? "cacheKey_" + arr[arr.length - 1] : name;
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse, so callers
     * get null rather than an exception.
     */
    public static <T> T getObject(Context context, Class<T> tClass) {
        String json = getString(context, getCacheKey(tClass), null);
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            try {
                return GsonUtils.fromJson(json, tClass);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static <T> List<T> getRankList(Context context, Class<T> tClass) {
        return getList(context, "CACHE_RANK", tClass);
    }

    public static <T> List<T> getCategoryList(Context context, int type, Class<T> tClass) {
        return getList(context, "CACHE_SHUCHENG_TYPE_" + type, tClass);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return SPUtils.getInstance().getString(key, defaultValue);
    }

    public static void putObject(Context context, Object object) {
        // The key comes from the runtime class, so getObject finds the value only when called with
        // that exact class.
        String cacheKey = getCacheKey(object.getClass());
        putString(context, cacheKey, GsonUtils.toJson(object));
    }

    public static void putString(Context context, String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void markHotRank(int type, int category) {
        SPUtils.getInstance().put("CACHE_HOT_RANK_" + type + "_" + category, true);
    }

    /**
     * A null list leaves any earlier value in place; an empty list is stored as "[]", which
     * getList reads back as an empty list.
     */
    public static <T> void putList(Context context, String key, List<T> rankList) {
        if (rankList != null && rankList.size() >= 0) {
            String json = GsonUtils.toJson(rankList);
            SPUtils.getInstance().put(key, json);
        }
    }

    public static <T> void putHotWords(Context context, List<T> hotWordList) {
        putList(context, "CACHE_HOT_WORD", hotWordList);
    }

    public static <T> void putRankList(Context context, List<T> rankList) {
        putList(context, "CACHE_RANK", rankList);
    }

    public static <T> void putCategoryList(Context context, int type, List<T> categoryList) {
        putList(context, "CACHE_SHUCHENG_TYPE_" + type, categoryList);
    }
}
