/*
 * Parses JSON into a class or into a list of that class, using one shared Gson instance.
 */
package org.brataza.wx11507449.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJsonObjct(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        // The parameterized type lets Gson build clazz elements instead of generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
