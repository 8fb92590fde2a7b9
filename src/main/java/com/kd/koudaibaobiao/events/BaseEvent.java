package com.kd.koudaibaobiao.events;

import android.content.Context;

/**
 * Base of the events that KDBBApplication hands to EventController. An event that carries a UI
 * event is only re-posted; the others are handled by their type.
 */
public class BaseEvent {

	protected Context context;
	protected UIBaseEvent uiEvent;

	public BaseEvent() {
	}

	public BaseEvent(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public UIBaseEvent getUiEvent() {
		return uiEvent;
	}
}
