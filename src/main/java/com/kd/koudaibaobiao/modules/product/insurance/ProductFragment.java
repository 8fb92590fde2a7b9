/*
 * Shows insurance products as a tabbed pager: channel categories are read from a cached JSON
 * string in the session, and each category gets one RadioButton in a horizontal header and one
 * PLInsurancePagerFragment page in the ViewPager. The tab header and the pager are kept in step
 * through two listeners, and the tab colour and size follow the swipe position. The list and
 * detail URLs come from the global config when it has finished loading, with fixed fallbacks
 * otherwise. With fewer than two categories the header is hidden and a single unfiltered page is
 * shown instead.
 */
package com.kd.koudaibaobiao.modules.product.insurance;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.product.insurance.bean.ProductListChannelCategory;
import com.kd.koudaibaobiao.modules.product.insurance.bean.ViewLeftRight;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.koudaibaobiao.util.global.G;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends BaseFragment {
	private FragmentActivity mActivity;// 上下文
	private TextView tvInsurance;// 普金（理财）
	private ViewPager vpInsurance;// 产品分页
	private InsurancePagerAdapter insurancePagerAdapter;// 分页Adapter
	private RadioGroup rgInsurance;//分页标题集合
	private String insuranceInfoUrl;// 理财详情url
	private String insuranceChannealUrl;// 理财产品url
	private String insuranceDetailUrl;// 理财详情页
	private List<PLInsurancePagerFragment> listFragment = new ArrayList<PLInsurancePagerFragment>();
	private Handler mHandler = new Handler();
	private List<ProductListChannelCategory> listChannelCategories = new ArrayList<ProductListChannelCategory>();// 通道分类
	private boolean isCategoried;// 判断获取通道分类是够成功
	private HorizontalScrollView horizontalScrollView;// 横向滚动的头部
	/**
	 * True on API 11 and later, where View.setScaleX/setScaleY exist; every scaling call below is
	 * guarded by it.
	 */
	private static final boolean versionUpGingerbread = android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1;//版本是否高于 API 10
	private LayoutInflater mInflater;
	private View mParent;
	/**
	 * Pixel height of each tab button, converted from 39.5dp once the view is built.
	 */
	private int channelButtonHeight;// 额外使用的常量值
	private int colorGlobalRed;// 红色
	private int colorGlobalBlack;// 黑色
	/**
	 * 是否一次跨越多个分页（此时不做渐变效果）
	 */
	private boolean isScrollMany = false;
	/**
	 * Left and right pixel edges of each tab in the header; the list index equals the tab's id and
	 * page index, and it is used to scroll the header.
	 */
	private List<ViewLeftRight> layoutFFList = new ArrayList<ViewLeftRight>();
	private View line_insurance,paddingView;//下分割线,状态栏占位

	/**
	 * Stores the index under the "index" argument key so it is kept when the fragment is
	 * recreated.
	 */
	public static ProductFragment newInstance(int index) {
		ProductFragment f = new ProductFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = inflater;
		// When the view already exists it is detached from any other parent and returned as is, so
		// tabs and pages are not built a second time.
		if (rootView != null) {//防止重新初始化页面
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null && parent != container) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_product_list2, container, false);
			mActivity = getActivity();
			mParent = rootView;
			channelButtonHeight = Tool.dip2px(getActivity(), 39.5f);
			colorGlobalRed = getResources().getColor(R.color.global_red_color);
			colorGlobalBlack = getResources().getColor(R.color.global_black_color);
			parseUrl();
			initView();
			((MainActivity) getActivity()).changeStatusBar(MainActivity.BarType.None);
			paddingView = mParent.findViewById(R.id.paddingView);
			// On KitKat and later, paddingView is sized to the status bar height; on older
			// versions tvInsurance gets 9dp top and 3dp bottom padding instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				RelativeLayout.LayoutParams paddingViewLayoutParams = (RelativeLayout.LayoutParams)paddingView.getLayoutParams();
				paddingViewLayoutParams.height = Tool.getStatusBarHeight(getActivity());
				paddingView.setLayoutParams(paddingViewLayoutParams);
			}else{
				int top = Tool.dip2px(mActivity, 9.0f);
				int bottom = Tool.dip2px(mActivity, 3.0f);
				tvInsurance.setPadding(0, top, 0, bottom);
			}
		}
		return rootView;
	}

	/**
	 * 处理加载Url配置
	 */
	private void parseUrl() {
		// Config values are read only once the global config is complete; any URL still blank
		// afterwards falls back to its fixed default below.
		if (KDBBApplication.app.isGlobalConfCompleted()){
			insuranceInfoUrl = KDBBApplication.app.getConfVal(G_URL.GCK_API_INSURANCE_GET_DETAIL);
			insuranceChannealUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_INSURANCE_GET_LIST);
			insuranceDetailUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_INSURANCE_GET_DETAIL);
		}
		if (Tool.isBlank(insuranceInfoUrl)){
			insuranceInfoUrl = "http://api.app.example/insurance/get-detail";
		}
		if (Tool.isBlank(insuranceChannealUrl)){
			insuranceChannealUrl = "http://api.app.example/insurance/get-list";
		}
		if (Tool.isBlank(insuranceDetailUrl)){
			insuranceDetailUrl = "http://api.app.example/insurance/get-detail";
		}
	}

	/**
	 * 初始化控件，设置需要动画效果
	 */
	private void initView() {
		tvInsurance = (TextView) mParent.findViewById(R.id.tvInsurance);
		vpInsurance = (ViewPager) mParent.findViewById(R.id.insurance_pager);
		insurancePagerAdapter = new InsurancePagerAdapter(getChildFragmentManager());
		vpInsurance.setAdapter(insurancePagerAdapter);
		horizontalScrollView = (HorizontalScrollView) mParent.findViewById(R.id.insurance_HorSv);
		horizontalScrollView.setHorizontalFadingEdgeEnabled(true);
		rgInsurance = (RadioGroup) mParent.findViewById(R.id.radio_insurance);
		line_insurance = mParent.findViewById(R.id.line_insurance);
		initAllView();
		// The listeners are attached only after initAllView has found two or more categories,
		// because the single fallback page has no header.
		if (isCategoried) {// 只有分类成功才设置Listener
			rgInsurance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group,
						int checkedId) {
					// Radio ids are set to the tab indices, so checkedId is also a page index.
					// Jumping from page 0 to tab 3 gives |3 - 0| = 3 > 1, which sets isScrollMany.
					// That turns off the per-frame fade, so the final colours are applied at once
					// instead.
					if (Math.abs(checkedId - vpInsurance.getCurrentItem()) > 1) {//判断滚动距离
						isScrollMany = true;
					}
					if (isScrollMany) {
						setRadioButtonColor(rgInsurance);
					}

					// Scrolls the header so the tab left of the checked one sits at the left edge.
					// For tab 3 it scrolls to the left edge of tab 2; Math.max clamps tab 0 to
					// index 0.
					horizontalScrollView.smoothScrollTo(layoutFFList.get(Math.max(checkedId - 1, 0)).getLeft(), 0);
					vpInsurance.setCurrentItem(checkedId);

				}
			});
			vpInsurance.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
					// The fade effect is turned back on once paging stops.
					if (state == ViewPager.SCROLL_STATE_IDLE) { // 滚动结束时恢复默认
						// Switches the fade effect back on once paging stops.
						isScrollMany = false;
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					/*最后一个按钮右侧没有按钮，不做渐变*/
					if (position < rgInsurance.getChildCount() - 1 && !isScrollMany) {
						
						// 设置左边的按钮的颜色和缩放
						RadioButton lrb = (RadioButton) rgInsurance.getChildAt(position);
						// As positionOffset goes from 0 to 1, Tool.mixColor gets the two colours
						// in opposite order for the left and right buttons, so their colours move
						// in opposite directions.
						lrb.setTextColor(Tool.mixColor(colorGlobalRed, colorGlobalBlack, positionOffset));
						// 设置右边的按钮的颜色和缩放
						RadioButton rrb = (RadioButton) rgInsurance.getChildAt(position + 1);
						rrb.setTextColor(Tool.mixColor(colorGlobalBlack, colorGlobalRed, positionOffset));
						if (versionUpGingerbread) {//低版本不进行缩放
							// The left tab shrinks from 1.0 to 0.8 while the right one grows from
							// 0.8 to 1.0; at offset 0.5 both are 0.9. The end values match
							// setRadioButtonColor.
							lrb.setScaleX(1.0f - 0.2f * positionOffset);
							lrb.setScaleY(1.0f - 0.2f * positionOffset);
							rrb.setScaleX(0.8f + 0.2f * positionOffset);
							rrb.setScaleY(0.8f + 0.2f * positionOffset);
						}
					}

				}

				// A swipe clicks the matching tab, which checks it and runs onCheckedChanged to
				// scroll the header.
				@Override
				public void onPageSelected(int position) {
					//切换条目时同步选中标题
					rgInsurance.getChildAt(position).performClick();
				}
			});

		}
	}


	/**
	 * 根据缓存的通道分类构建标题和分页
	 */
	private void initAllView() {
		// The session cache is read only while the list is empty; a blank cache leaves it empty.
		if (listChannelCategories.size() == 0) {
			// 从缓存中获取通道分类
			Gson gson = new Gson();
			String fundCateJsonStr = KDBBApplication.app.getSession().get(G.INSURANCE_CATEGORY_SP);
			if (Tool.isBlank(fundCateJsonStr)) {
				isCategoried = false;
			} else {
				Type type = new TypeToken<ArrayList<ProductListChannelCategory>>() {
				}.getType();
				listChannelCategories = gson.fromJson(fundCateJsonStr, type);
			}
		}
		// A single category also counts as not categorised, so it gets the fallback page and its
		// channel id is not used.
		if (listChannelCategories.size() > 1) {
			isCategoried = true;
		} else {
			isCategoried = false;
		}

		if (isCategoried) {// 分类成功则显示横向标题
			horizontalScrollView.setVisibility(View.VISIBLE);// 显示
			line_insurance.setVisibility(View.VISIBLE);
			rgInsurance.removeAllViews();// 先清除原有的rg

			int channelRbWidthValue = 0;
			int site = 0;//偏移量
			layoutFFList.clear();
			// Minimum tab width is the screen width divided by the number of categories; for
			// example, 1080px and 4 categories give 270px.
			channelRbWidthValue = SCREEN_WIDTH / listChannelCategories.size();

			for (int i = 0; i < listChannelCategories.size(); i++) {
				
				RadioButton rChannelRb = (RadioButton) View.inflate(getActivity(), R.layout.product_list_horizontal_radio_button, null);
				rChannelRb.setId(i);
				rChannelRb.setText(listChannelCategories.get(i).getChannelName());
				rChannelRb.setHeight(channelButtonHeight);
				int tempLength;
				// Width is text size times the category's length hint when that is positive, or
				// else times the name's character count, plus 12dp. For example, a 42px text size
				// and a 4-character name give 168px, plus 36px at 3x density gives 204px, which is
				// then raised to the 270px minimum.
				if (listChannelCategories.get(i).getLength() != Double.NaN && listChannelCategories.get(i).getLength() > 0) {
					tempLength = (int) (rChannelRb.getTextSize() * listChannelCategories.get(i).getLength());
				} else {
					tempLength = (int) (rChannelRb.getTextSize() * listChannelCategories.get(i).getChannelName().length());
				}
				tempLength = tempLength + Tool.dip2px(getActivity(), 12);// 增加横向距离

				if (tempLength < channelRbWidthValue) {// 最小尺寸限制
					tempLength = channelRbWidthValue;
				}
				// site accumulates the widths, so the tabs sit edge to edge: 0–270, 270–540, and
				// so on.
				ViewLeftRight viewLeftRight = new ViewLeftRight(site,
						site + tempLength);
				layoutFFList.add(viewLeftRight);
				site += tempLength;//添加偏移量

				rChannelRb.setWidth(tempLength);
				if (i == 0) {
					rChannelRb.setChecked(true);
				}
				rgInsurance.addView(rChannelRb);
				// Each page gets the list URL filtered by its channelId query parameter, the
				// detail URL, the scaling flag and the channel id. It is appended at the same
				// index as its tab.
				PLInsurancePagerFragment fragment = new PLInsurancePagerFragment(
						insuranceChannealUrl + "?channelId="
								+ listChannelCategories.get(i).getChannelID(),
						insuranceDetailUrl, versionUpGingerbread, listChannelCategories.get(i).getChannelID());//创建Fragement
				listFragment.add(fragment);
			}
			setRadioButtonColor(rgInsurance);
			// Keeps every page alive offscreen, so switching tabs does not rebuild pages.
			vpInsurance.setOffscreenPageLimit(listChannelCategories.size());// 设置view的缓存
			insurancePagerAdapter.notifyDataSetChanged();
			// After 15 seconds, setLoadFinished is posted on dialogHandler to end the loading
			// state.
			dialogHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setLoadFinished();
					
				}
			}, 15 * 1000); //15秒后结束加载状态
		} else {// 未能成功则固定显示普金（理财列表）
			horizontalScrollView.setVisibility(View.GONE);
			line_insurance.setVisibility(View.GONE);
			// The fallback page uses an empty channelId parameter and an empty channel id.
			PLInsurancePagerFragment fragment = new PLInsurancePagerFragment(
					insuranceChannealUrl + "?channelId=", insuranceDetailUrl,
					versionUpGingerbread, "");
			listFragment.add(fragment);
			insurancePagerAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Fragment适配器
	 */
	class InsurancePagerAdapter extends FragmentStatePagerAdapter {

		public InsurancePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Only the first page has setInsuranceData called, at the moment the adapter asks for
			// it.
			if (position == 0) {
				listFragment.get(position).setInsuranceData();
			}
			return listFragment.get(position);

		}

		@Override
		public int getCount() {
			// The count follows listFragment, which is why notifyDataSetChanged is called after
			// the list is filled.
			return listFragment.size();
		}
	}

	/**
	 * 设置当前的RadioButton颜色
	 * 
	 * @param radioGroup
	 */
	private void setRadioButtonColor(RadioGroup radioGroup) {
		// Applies the final state to every tab without fading: the checked tab is red at full
		// scale, and the others are black at 0.8 scale.
		int count = radioGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			RadioButton childRB = (RadioButton) radioGroup.getChildAt(i);
			if (childRB.isChecked()) {
				childRB.setTextColor(colorGlobalRed);
				if (versionUpGingerbread) {//低版本不进行缩放
					childRB.setScaleX(1.0f);
					childRB.setScaleY(1.0f);
				}
			} else {
				childRB.setTextColor(colorGlobalBlack);
				if (versionUpGingerbread) {//低版本不进行缩放
					childRB.setScaleX(0.8f);
					childRB.setScaleY(0.8f);
				}
			}
		}
	}

}
