/*
 * Abstract key-value store with typed put and get methods, plus string entries that carry a
 * lifetime. The overloads of set without a lifetime forward with a lifetime of 0. Subclasses
 * decide how the lifetime is applied.
 */
package com.kd.koudaibaobiao.component.session;

import java.util.Map;

public abstract class Session {

	public abstract void putString(String key, String value);
	public abstract void putInt(String key, int value);
	public abstract void putBoolean(String key, boolean value);
	public abstract String getString(String key);
	public abstract int getInt(String key,int defValue);
	public abstract boolean getBoolean(String key,boolean defValue);

	public abstract void set(String key, String value, long lifetime);

	public abstract void set(Map<String, String> vals, long lifetime);

	public abstract String get(String key);

	public void set(String key, String value) {
		set(key, value, 0);
	}
	
	public void set(Map<String, String> vals) {
		set(vals, 0);
	}
}
