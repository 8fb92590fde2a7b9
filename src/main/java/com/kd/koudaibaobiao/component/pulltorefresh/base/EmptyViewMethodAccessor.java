package com.kd.koudaibaobiao.component.pulltorefresh.base;

import android.view.View;

/**
 * Access to the empty view setters of a view.
 **/
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view.
	 **/
	public void setEmptyView(View emptyView);

	/**
	 * Sets the empty view internally.
	 **/
	public void setEmptyViewInternal(View emptyView);

}
