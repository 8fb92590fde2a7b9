/*
 * An ImageView for a bottom-bar tab that stores four drawable resource ids, one default and one
 * selected plus a red variant of each, and shows one of them when isSelect, isDefault,
 * isDefaultWithRed or isSelectWithRed is called. Only setDefaulticon also shows its image at once;
 * the other setters just store an id for later.
 */
package com.kd.koudaibaobiao.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 底部按钮的图标
 */
public class ButtonIcon extends ImageView{
	private int selecticon;
	private int defaulticon;
	/**
	 * The red variants stay 0 until set, so they should be set before isDefaultWithRed or
	 * isSelectWithRed is called.
	 */
	private int defaultRedicon =0;
	private int selectRedicon = 0;
	public ButtonIcon(Context context) {
		super(context);
	}
	public ButtonIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public int getSelecticon() {
		return selecticon;
	}
	public void setSelecticon(int selecticon) {
		this.selecticon = selecticon;
	}
	public int getDufaulticon() {
		return defaulticon;
	}
	public void setDefaulticon(int defaulticon) {
		this.defaulticon = defaulticon;
		setImageResource(defaulticon);
	}
	
	public int getDefaultRedicon() {
		return defaultRedicon;
	}
	public void setDefaultRedicon(int defaultRedicon) {
		this.defaultRedicon = defaultRedicon;
	}
	public int getSelectRedicon() {
		return selectRedicon;
	}
	public void setSelectRedicon(int selectRedicon) {
		this.selectRedicon = selectRedicon;
	}
	public void isSelect(){
		setImageResource(selecticon);
	}
	public void isDefault(){
		setImageResource(defaulticon);
	}
	
	public void isDefaultWithRed(){
		setImageResource(defaultRedicon);
	}
	
	public void isSelectWithRed(){
		setImageResource(selectRedicon);
	}
}
