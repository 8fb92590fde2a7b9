package com.kd.koudaibaobiao.events;

import android.content.Context;

/**
 * Asks EventController to open the login (or register) screen. Type 2 makes the following login
 * post RefreshUIEvent(2).
 */
public class JumpLoginEvent extends BaseEvent {

	private int type;

	public JumpLoginEvent(Context context) {
		super(context);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
