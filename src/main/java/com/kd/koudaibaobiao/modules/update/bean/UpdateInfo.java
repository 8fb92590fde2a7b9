package com.kd.koudaibaobiao.modules.update.bean;

import com.kd.koudaibaobiao.component.KDBBApplication;

/**
 * The /app/upgrade reply, filled by Gson:
 * {code, new_version, ard_size, new_features, ard_url, force}.
 */
public class UpdateInfo extends BaseDomain {

	private int code;
	private String new_version;
	private String ard_size;
	private String new_features;
	private String ard_url;
	private boolean force;

	public int getCode() {
		return code;
	}

	/**
	 * An update is offered when the reply names a version (new_version not blank) that differs
	 * from the installed versionName.
	 */
	public boolean hasUpdate() {
		// A blank or missing new_version means no update, whatever force says.
		if (new_version == null || new_version.trim().length() == 0) {
			return false;
		}
		// This is plain string inequality after trimming. An older server version also counts as
		// an update, and "1.2" differs from "1.2.0".
		return !new_version.trim().equals(KDBBApplication.app.getAppVersion());
	}

	public boolean isForce() {
		return force;
	}

	public String getNew_version() {
		return new_version;
	}

	public String getArd_size() {
		return ard_size;
	}

	public String getNew_features() {
		return new_features;
	}

	public String getArd_url() {
		return ard_url;
	}
}
