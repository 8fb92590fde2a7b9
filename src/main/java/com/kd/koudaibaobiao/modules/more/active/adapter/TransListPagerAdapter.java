/*
 * Serves a fixed list of prebuilt views to a ViewPager. Each view is attached to the container
 * when its page is requested and detached when the page is released. The list keeps every view, so
 * a page can be attached again later.
 */
package com.kd.koudaibaobiao.modules.more.active.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器：每页是列表中对应位置的一个现成 View。
 */
public class TransListPagerAdapter extends PagerAdapter {
	private List<View> pageViews;

	public TransListPagerAdapter(List<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so comparing identity matches a
		// page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
