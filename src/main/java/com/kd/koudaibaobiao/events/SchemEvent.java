package com.kd.koudaibaobiao.events;

import android.content.Context;

/**
 * A wap2app:// link opened in a web page, routed by EventController.
 */
public class SchemEvent extends BaseEvent {

	private String url;

	public SchemEvent(Context context, String url) {
		super(context);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
