/*
 * Fills a list of community questions, one row per NewHomeComminutyInfo, showing its answer count,
 * view count and question text, and reuses rows through a ViewHolder stored in each row's tag.
 */
package com.kd.koudaibaobiao.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.modules.home.bean.NewHomeComminutyInfo;

import java.util.List;

public class NewHomeCommunityAdapter extends BaseAdapter{
	private List<NewHomeComminutyInfo> homeComminutyInfos;
	private Context context;
	public NewHomeCommunityAdapter(List<NewHomeComminutyInfo> homeComminutyInfos,
			Context context) {
		super();
		this.homeComminutyInfos = homeComminutyInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return homeComminutyInfos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return homeComminutyInfos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// Views are looked up only when a row is inflated; a recycled row brings its holder from
		// the tag.
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.honme_comminutyitem,null);
			viewHolder.tv_cloud_number=(TextView) convertView.findViewById(R.id.cloud_number);
			viewHolder.tv_eye_number=(TextView) convertView.findViewById(R.id.eye_number);
			viewHolder.tv_comminuty_content=(TextView) convertView.findViewById(R.id.comminuty_content);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// All three texts are set on every call, so a recycled row shows the current item and not
		// the one it showed before.
		viewHolder.tv_cloud_number.setText(homeComminutyInfos.get(position).getAnswer_count());
		viewHolder.tv_comminuty_content.setText(homeComminutyInfos.get(position).getQuestion_content());
		viewHolder.tv_eye_number.setText(homeComminutyInfos.get(position).getView_count());
		return convertView;
	}
/**
 * Caches a row's three text views so they are not looked up again on reuse.
 */
class ViewHolder{
	TextView tv_cloud_number;
	TextView tv_eye_number;
	TextView tv_comminuty_content;
}
}
