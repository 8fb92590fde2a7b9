/*
 * Gives every subclass JSON serialization through GsonHelper and makes toString return that JSON
 * text.
 */
package com.kd.koudaibaobiao.modules.update.bean;

import com.kd.koudaibaobiao.util.GsonHelper;

/**
 * 基础实体类
 * 重写{@link #toString()}方法,使各子类可以实现转换成JSON文本的功能
 */
public abstract class BaseDomain {
	public String toJson(){
		return GsonHelper.toJson(this);
	}
	@Override
	public String toString(){
		return toJson();
	}
}
