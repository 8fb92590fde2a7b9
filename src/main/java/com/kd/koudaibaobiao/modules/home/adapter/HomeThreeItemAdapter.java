/*
 * Fills a list of home products, one row per HomeProductBean, showing the name, the rate and two
 * lines of text. Each row's height comes from the screen height stored in the application session,
 * which must hold a numeric "screenHeight" entry before the adapter is created. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.kd.koudaibaobiao.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.home.bean.HomeProductBean;

import java.util.List;

public class HomeThreeItemAdapter extends BaseAdapter {
	private List<HomeProductBean> homeProductInfos;
	private Context context;
	/**
	 * Screen height read from the session as a string and parsed; it sizes every row.
	 */
	private int screenHeight;
	public HomeThreeItemAdapter(Context context,List<HomeProductBean> homeProductInfos) {
		this.context=context;
		this.homeProductInfos=homeProductInfos;
		// 获得屏幕的高度
		screenHeight = Integer.parseInt(KDBBApplication.app.getSession().get(
				"screenHeight"));
	}

	@Override
	public int getCount() {
		return homeProductInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return homeProductInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a freshly inflated row gets its views looked up and its height set; a recycled row
		// keeps both and brings its holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_jome_newlist_item, null);
			viewHolder = new ViewHolder();
			viewHolder.product_apr = (TextView) convertView
					.findViewById(R.id.product_apr);
			viewHolder.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			viewHolder.product_rule = (TextView) convertView
					.findViewById(R.id.product_rule);
			viewHolder.product_type = (TextView) convertView
					.findViewById(R.id.product_type);
			viewHolder.rl_homeitem = (RelativeLayout) convertView
					.findViewById(R.id.rl_homeitem);
			// 设置 高度
			RelativeLayout.LayoutParams rl_param = (RelativeLayout.LayoutParams) viewHolder.rl_homeitem
					.getLayoutParams();
			// 重新设置高度
			rl_param.height = (int) (screenHeight* 0.14);
			// Row height is 14% of the screen height, truncated, so 1920 gives 268.
			viewHolder.rl_homeitem.setLayoutParams(rl_param);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Texts are set on every call, since a recycled row still shows the previous item's
		// values.
		viewHolder.product_name.setText(homeProductInfos.get(position).getProject_name());
		viewHolder.product_apr.setText(homeProductInfos.get(position).getApr());
		// Rate texts longer than 8 characters shrink their size as 184 / length, e.g. 10
		// characters give 18; shorter texts get the layout's 24 back, as a reused row may have shrunk.
		if (viewHolder.product_apr.getText().length()>8) {
			viewHolder.product_apr.setTextSize(184/viewHolder.product_apr.getText().length());
		} else {
			viewHolder.product_apr.setTextSize(24);
		}
		viewHolder.product_type.setText(homeProductInfos.get(position).getWords_1());
		viewHolder.product_rule.setText(homeProductInfos.get(position).getWords_2());
		return convertView;
	}

	/**
	 * Holds a row's looked-up views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		// 产品简名称
		TextView product_name;
		// 产品收益率
		TextView product_apr;
		// 产品安全类型
		TextView product_type;
		// 产品规则
		TextView product_rule;
		RelativeLayout rl_homeitem;
	}
	/**
	 * Converts sp to pixels with the display's scaledDensity, adding 0.5 before truncating so the
	 * result rounds to the nearest pixel: 15 sp at a scale of 1.5 gives 22.5, plus 0.5 is 23.
	 */
	public int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
