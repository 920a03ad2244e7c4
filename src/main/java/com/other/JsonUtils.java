/*
 * Wraps one shared Gson instance, held in GsonHolder, for converting between JSON and objects,
 * including generic types passed as a Type.
 */
package com.other;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.http.apibean.XgloDownloadInfoEntry;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {
    public static Gson getGson() {
        return   GsonHolder.getGson();
    }
    public static <T> T fromJson(String json, Type type) {
        return getGson().fromJson(json, type);
    }

    /**
     * Null or empty text is invalid; otherwise the text counts as valid unless parsing it as a
     * list of XgloDownloadInfoEntry throws JsonSyntaxException, while other exceptions propagate
     * to the caller.
     */
    public static boolean isValidJsonList(String json,Class itemClass){
        if(StringUtils.isEmpty(json)) return false;
        try{
            JsonUtils.fromJson(json, new TypeToken<List<XgloDownloadInfoEntry>>(){}.getType());
        }catch (JsonSyntaxException e){return false;}
        return true;
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    public static class GsonHolder {
        public static Gson gson = new Gson();
        public static Gson getGson() {
            return gson;
        }
    }
}
