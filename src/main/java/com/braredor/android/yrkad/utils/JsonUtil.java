/*
 * Helpers over Gson and org.json that catch every exception, print its stack trace and return
 * null; the toJson methods return "" instead. Callers must therefore check for null or empty
 * results rather than catch exceptions. Each Gson call builds a new Gson instance.
 */
package com.braredor.android.yrkad.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * gson操作
 *
 */
public class JsonUtil {

    /**
     * Returns null for malformed JSON or JSON that cannot map to clazz; Gson also returns null for
     * null or empty input.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts only scalar values: {"a":1} gives "1" and {"a":true} gives "true", while nested
     * objects, arrays, JSON null and missing keys give null. A null jsonObj also gives null,
     * through the caught exception.
     */
    public static String getString(String key, JSONObject jsonObj) {
        try {
            Object result = jsonObj.opt(key);
            if (result instanceof String || result instanceof Number || result instanceof Boolean || result instanceof Character) {
                return String.valueOf(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes a Type so that generic targets, such as types built with TypeToken, can be
     * deserialized.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same scalar rule by position; an index out of range makes opt return null, so the result is
     * null.
     */
    public static String getString(int index, JSONArray jsonArray) {
        try {
            Object result = jsonArray.opt(index);
            if (result instanceof String || result instanceof Number || result instanceof Boolean || result instanceof Character) {
                return String.valueOf(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the List type parameterized with clazz, so that elements deserialize as clazz objects
     * rather than generic maps; e.g. an array of objects with a bean class gives a list of that
     * bean.
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        try {
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the value only when it is already a JSONArray; a string that holds JSON text is not
     * parsed and gives null.
     */
    public static JSONArray getJsonArray(String key, JSONObject jsonObj) {
        try {
            Object result = jsonObj.opt(key);
            if (result instanceof JSONArray) {
                return (JSONArray) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject getJsonObject(String key, JSONObject jsonObj) {
        try {
            Object result = jsonObj.opt(key);
            if (result instanceof JSONObject) {
                return (JSONObject) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null object gives "" rather than "null", and a serialization failure also gives "".
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        Gson gson = new Gson();
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 对象转成json，此方法把null值转成"null"，在必要的时候使用
     */
    public static String toJsonWithNull(Object obj) {
        if (obj == null) {
            return "";
        }
        // With serializeNulls, null fields appear in the output, e.g. {"a":null}, instead of being
        // left out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
