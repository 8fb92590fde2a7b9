package com.kd.koudaibaobiao.controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end: the button shows while the field has focus and
 * text, and a tap on it empties the field. The button is the right compound drawable given in XML,
 * or the system's clear icon.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Drawable right = getCompoundDrawables()[2];
		if (right == null) {
			right = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
		clearDrawable = right;
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			if (event.getX() >= right - clearDrawable.getBounds().width() && event.getX() <= right) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// TextView calls onTextChanged while it is still being built, before the icon exists.
		if (clearDrawable == null) {
			return;
		}
		boolean visible = isFocused() && length() > 0;
		Drawable[] d = getCompoundDrawables();
		if ((d[2] != null) != visible) {
			setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
		}
	}
}
