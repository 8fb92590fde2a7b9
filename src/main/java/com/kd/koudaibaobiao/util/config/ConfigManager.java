package com.kd.koudaibaobiao.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Int-keyed string values of the global config, with a load status and the config version;
 * saved to and restored from one UTF-8 properties file.
 * Status: 0 created/loading, 2 ready, 3 unavailable.
 */
public class ConfigManager {

	private static final String VERSION_KEY = "version";

	private final Map<Integer, String> values = new HashMap<Integer, String>();
	/**
	 * Volatile because isReady and isComplete read it without the lock.
	 */
	private volatile int status = 0;
	private long version = 0;

	public void setStatus(int status) {
		this.status = status;
	}

	/** Values are usable. */
	public boolean isReady() {
		return status == 2;
	}

	/** Loading has ended, with or without usable values. */
	public boolean isComplete() {
		return status == 2 || status == 3;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getVersion() {
		return version;
	}

	public synchronized void putValue(int key, String val) {
		values.put(key, val);
	}

	/** The value, or "" when the key has none. */
	public synchronized String getString(int key) {
		String val = values.get(key);
		return val == null ? "" : val;
	}

	public synchronized void save(String path) throws IOException {
		Properties props = new Properties();
		props.setProperty(VERSION_KEY, String.valueOf(version));
		for (Map.Entry<Integer, String> e : values.entrySet()) {
			// A null value is stored as "", which getString also returns for an absent key.
			props.setProperty(String.valueOf(e.getKey()), e.getValue() == null ? "" : e.getValue());
		}
		File file = new File(path);
		// A bare file name has no parent and is written to the working directory.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			props.store(out, null);
		} finally {
			out.close();
		}
	}

	/**
	 * Loads the values and version saved by {@link #save}; false when the file is missing or unusable.
	 */
	public synchronized boolean restore(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return false;
		}
		Properties props = new Properties();
		try {
			Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				props.load(in);
			} finally {
				in.close();
			}
			// A missing version makes parseLong(null) throw NumberFormatException, so restore
			// answers false. A key that isn't an integer does the same.
			long ver = Long.parseLong(props.getProperty(VERSION_KEY));
			// Loaded into a separate map, so a failed restore leaves the current values and
			// version as they were.
			Map<Integer, String> loaded = new HashMap<Integer, String>();
			for (String name : props.stringPropertyNames()) {
				if (!VERSION_KEY.equals(name)) {
					loaded.put(Integer.valueOf(name), props.getProperty(name));
				}
			}
			values.clear();
			values.putAll(loaded);
			version = ver;
			return true;
		} catch (IOException e) {
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
