package com.kd.koudaibaobiao.modules.encourage;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * 一个可用于评分的应用市场：图标、名称、打开它的 Intent 和包名。
 */
public class APPInfo {
	private Drawable iconDrawable;
	private String name;
	private Intent intent;
	private String packageName;

	public APPInfo() {
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
