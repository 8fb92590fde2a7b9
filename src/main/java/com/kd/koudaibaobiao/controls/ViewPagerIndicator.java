/*
 * Draws one small dot per ViewPager page in a row and slides a red dot over them as the pager
 * scrolls. setViewPager must run first: it sizes and builds the dots and keeps the pager and page
 * count that the other methods read. setOnPageScroll then wraps a caller's listener, forwarding
 * every callback and passing each scroll offset to moveIndicator.
 */
package com.kd.koudaibaobiao.controls;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;

/**
 * ViewPager 页面指示器控件,红点随页面滑动移动
 *
 */
public class ViewPagerIndicator extends RelativeLayout {

	private ViewPager pager;
	private int pageCount;
	private ImageView indicatorImage;
	private int screenWidth;
	private int dotGap;
	private int dotSize;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPagerIndicator(Context context) {
		super(context);
	}

	public void setViewPager(ViewPager pager, int pageCount) {
		// Dot size and gap both come from the session value stored under "screenHeight", by
		// integer division, so 1920 gives 19 pixels each; a missing or non-numeric value makes
		// parseInt throw.
		screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));
		dotGap = screenWidth*1/100;
		dotSize = dotGap;
		
		this.pager = pager;
		this.pageCount = pageCount;
		removeAllViews();
		for (int i = 0; i < pageCount; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(CENTER_VERTICAL);
			
			layoutParams.width = dotSize;
			layoutParams.height = dotSize;
			layoutParams.leftMargin = (dotGap + dotSize) * i;
			imageView.setLayoutParams(layoutParams);
			imageView.setImageResource(R.drawable.dot1_w_viewpager);
			addView(imageView);
		}
		
		indicatorImage = new ImageView(getContext());
		indicatorImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(ALIGN_PARENT_LEFT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.leftMargin = 0;
		layoutParams.width = dotSize;
		layoutParams.height = dotSize;
		indicatorImage.setLayoutParams(layoutParams);
		indicatorImage.setImageResource(R.drawable.reddot);
		
		// Added after the plain dots, so it is drawn on top of them; moveIndicator changes only
		// its left margin.
		addView(indicatorImage);
		if (pageCount < 2) {
			setVisibility(INVISIBLE);
		}else {
			setVisibility(VISIBLE);
		}
	}

	public void setOnPageScroll(final android.support.v4.view.ViewPager.OnPageChangeListener listener) {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				listener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
				// Swiping forward reports position equal to the current item, with offset rising
				// from 0 to 1; swiping back reports the page before it, so offset - 1 runs from 0
				// toward -1 and the red dot moves left.
				if (pager.getCurrentItem() == position) {
					moveIndicator(pager.getCurrentItem(), positionOffset);
				}else {
					moveIndicator(pager.getCurrentItem(), positionOffset - 1);
				}
			}

			@Override
			public void onPageSelected(int position) {
				
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	private synchronized void moveIndicator(int curIndex, float xOffset) {
		
		// Also keeps the modulo below from dividing by zero when there are no pages.
		if (pageCount < 2) {
			return;
		}
		int x = Math.abs(curIndex % pageCount) * (dotSize  + dotGap);
		// With 19-pixel dots and gaps, index 1 at offset 0.5 gives 38 + 19 = 57.
		int effectiveX = x + (int) ((dotSize + dotGap) * xOffset);

		// Positions outside the row are dropped, leaving the red dot where it was.
		if (effectiveX <= (pageCount - 1) * (dotSize + dotGap)
				&& effectiveX >= 0 ) {
			RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicatorImage
					.getLayoutParams();
			layoutParams.leftMargin = effectiveX;
			indicatorImage.setLayoutParams(layoutParams);
		}
		
	}

}
