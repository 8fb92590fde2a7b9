/*
 * Holds a left and a right pixel edge as two ints fixed at construction, but only left can be read
 * back.
 */
package com.kd.koudaibaobiao.modules.product.insurance.bean;

/**
 * 频道标题按钮在横向滚动条中的左右像素边界。
 */
public class ViewLeftRight {
	private int left;
	private int right;

	public ViewLeftRight(int left, int right) {
		this.left = left;
		this.right = right;
	}

	public int getLeft() {
		return left;
	}
}
