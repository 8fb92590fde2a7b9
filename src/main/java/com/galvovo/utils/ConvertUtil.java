package com.galvovo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON to bean conversion over Gson.
 */
public class ConvertUtil {

    /**
     * One Gson reused for every call.
     */
    private static final Gson GSON = new Gson();

    /** The bean read from json, or null when json is null or does not fit the class. */
    public static <T> T toObject(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
