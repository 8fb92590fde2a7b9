package com.kd.koudaibaobiao.events;

import android.content.Context;

import com.kd.koudaibaobiao.modules.user.usercenter.bean.UserInfoRecord;

/**
 * Posted after a successful login; EventController stores the user it carries.
 */
public class LoginEvent extends BaseEvent {

	private UserInfoRecord bean;

	public LoginEvent(Context context, UserInfoRecord bean) {
		super(context);
		this.bean = bean;
	}

	public UserInfoRecord getBean() {
		return bean;
	}
}
