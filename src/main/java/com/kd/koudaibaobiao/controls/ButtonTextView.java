/*
 * A TextView for a bottom-bar tab label that keeps two color resource ids and switches its text
 * color between them with isSelect and isdefault; setDefaultcolor also applies the default color
 * at once.
 */
package com.kd.koudaibaobiao.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 底部按钮的名字
 */
public class ButtonTextView extends TextView{

	/**
	 * Holds a color resource id, not a color value; it is looked up through
	 * getResources().getColor each time it is applied.
	 */
	private int selectcolor;

	private int defaultcolor;

	public ButtonTextView(Context context) {
		super(context);
	}

	public ButtonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getSelectcolor() {
		return selectcolor;
	}

	public void setSelectcolor(int selectcolor) {
		this.selectcolor = selectcolor;
	}

	public int getDefaultcolor() {
		return defaultcolor;
	}


	public void setDefaultcolor(int defaultcolor) {
		this.defaultcolor = defaultcolor;
		setTextColor(getResources().getColor(defaultcolor));
	}



	public void isSelect(){
		setTextColor(getResources().getColor(selectcolor));

	}


	public void isdefault(){
		setTextColor(getResources().getColor(defaultcolor));

	}
}
