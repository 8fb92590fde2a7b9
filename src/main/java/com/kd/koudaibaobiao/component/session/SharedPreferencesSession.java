package com.kd.koudaibaobiao.component.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Session kept in a private SharedPreferences file, so its values survive restarts.
 * A value set with a lifetime (seconds, 0 = no expiry) is dropped once that time has passed.
 */
public class SharedPreferencesSession extends Session {

	private static final String PREFS_NAME = "kdbb_session";
	/** Suffix of the key holding an entry's expiry time (epoch ms). */
	private static final String EXPIRE_SUFFIX = "#expire";

	private final SharedPreferences prefs;

	public SharedPreferencesSession(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	@Override
	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	@Override
	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	@Override
	public String getString(String key) {
		return get(key);
	}

	@Override
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	@Override
	public void set(String key, String value, long lifetime) {
		SharedPreferences.Editor editor = prefs.edit();
		put(editor, key, value, lifetime);
		editor.apply();
	}

	@Override
	public void set(Map<String, String> vals, long lifetime) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, String> e : vals.entrySet()) {
			put(editor, e.getKey(), e.getValue(), lifetime);
		}
		editor.apply();
	}

	/**
	 * The stored value, or null when the key is absent or its lifetime has run out.
	 */
	@Override
	public String get(String key) {
		long expire = prefs.getLong(key + EXPIRE_SUFFIX, 0);
		if (expire != 0 && expire <= System.currentTimeMillis()) {
			prefs.edit().remove(key).remove(key + EXPIRE_SUFFIX).apply();
			return null;
		}
		Object val = prefs.getAll().get(key);
		return val == null ? null : String.valueOf(val);
	}

	private void put(SharedPreferences.Editor editor, String key, String value, long lifetime) {
		editor.putString(key, value);
		if (lifetime > 0) {
			editor.putLong(key + EXPIRE_SUFFIX, System.currentTimeMillis() + lifetime * 1000);
		} else {
			editor.remove(key + EXPIRE_SUFFIX);
		}
	}
}
