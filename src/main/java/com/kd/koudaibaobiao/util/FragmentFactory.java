/*
 * Maps tab indexes 0 to 3 to the home, product, user centre and more fragments, and to the
 * container view id each fragment is placed in.
 */
package com.kd.koudaibaobiao.util;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.modules.home.NewHomeFragmet;
import com.kd.koudaibaobiao.modules.more.MoreFragment;
import com.kd.koudaibaobiao.modules.product.insurance.ProductFragment;
import com.kd.koudaibaobiao.modules.user.usercenter.UserFragment;

public class FragmentFactory {
	private int[] fragmentContanerLayout = new int[] { R.id.fragment_home,
			R.id.fragment_product_list, R.id.fragment_selfcenter,
			R.id.fragment_more };

	/**
	 * 根据传入的Tag创建对应的Fragment;
	 * 
	 * @param tagFragment
	 * @return
	 */
	public BaseFragment createFragment(int tagFragment) {
		
		BaseFragment baseFragment = null;
		
		// Any tag outside 0 to 3 returns null, so callers must check the result before adding the
		// fragment.
		switch (tagFragment) {
		case 0:
			baseFragment = NewHomeFragmet.newInstance(tagFragment);
			break;
		case 1:
			baseFragment = ProductFragment.newInstance(tagFragment);
			break;
		case 2:
			baseFragment = UserFragment.newInstance(tagFragment);
			break;
		case 3:
			baseFragment = MoreFragment.newInstance(tagFragment);
			break;
		default:
			break;
		}

		return baseFragment;
	}

	public int getLayout(int tagFragment) {
		int layoutId = tagFragment;

		// Out-of-range tags fall back to index 2. Both -1 and 5 return R.id.fragment_selfcenter,
		// while 1 returns R.id.fragment_product_list.
		if (tagFragment < 0) {
			layoutId = 2;
		} 
		
		if (tagFragment > 3) {
			layoutId = 2;
		}

		return fragmentContanerLayout[layoutId];
	}
}
