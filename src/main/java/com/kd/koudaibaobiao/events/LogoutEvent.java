package com.kd.koudaibaobiao.events;

import android.content.Context;

/**
 * Posted on logout; EventController clears the session id, the user and the cookies.
 */
public class LogoutEvent extends BaseEvent {

	public LogoutEvent(Context context) {
		super(context);
	}
}
