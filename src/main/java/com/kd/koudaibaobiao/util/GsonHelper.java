package com.kd.koudaibaobiao.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * One shared Gson for turning replies into beans and beans into JSON text.
 */
public class GsonHelper {

	/**
	 * Gson is thread-safe, so one instance serves all callers.
	 */
	private static final Gson GSON = new Gson();

	/** The bean that the JSON object maps to; null for a null object. */
	public static <T> T fromJson(JSONObject json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		// Round-trips through text. Bean field names must match the JSON keys.
		return GSON.fromJson(json.toString(), clazz);
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}
}
