package com.kd.koudaibaobiao.component.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Lets callers style the pull-to-refresh header and footer, covering its font, its image and the
 * text for each state.
 */
public interface ILoadingLayout {

	/**
	 * Set the Typeface that all text displayed by this View should use.
	 */
	public void setTextTypeface(Typeface tf);

	/**
	 * Set the drawable used in the loading layout.
	 * 
	 * @param imageDrawable
	 *            - Drawable to display
	 */
	public void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Set the text to be displayed when the View is in the Pull to Refresh
	 * state.
	 * 
	 * @param pullLabel
	 *            - Text to display
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the text to be displayed when the View is in the Refreshing state.
	 * 
	 * @param refreshingLabel
	 *            - Text to display
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the text to be displayed when the View is in the Release to Refresh
	 * state.
	 * 
	 * @param releaseLabel
	 *            - Text to display
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	
	/**
	 * Label for the last update time, set separately from the pull, release and refreshing labels.
	 */
	public abstract void setLastUpdatedLabel(CharSequence label);

}
