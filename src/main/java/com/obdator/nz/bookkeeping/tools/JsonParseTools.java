package com.obdator.nz.bookkeeping.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Turns the server's JSON answers into beans and beans into JSON, through Gson. Text that does
 * not parse gives null, which the callers test for.
 */
public class JsonParseTools {

    private static final Gson GSON = new Gson();

    public static <T> T fromJsonObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * For generic beans, e.g. new TypeToken&lt;RequestResultData&lt;List&lt;X&gt;&gt;&gt;(){}.getType().
     */
    public static Object fromJsonObject(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clazz) {
        return (ArrayList<T>) fromJsonObject(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }
}
