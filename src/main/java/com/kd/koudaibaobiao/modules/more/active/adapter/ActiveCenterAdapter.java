/*
 * Binds a list of ActiveCenterInfo records to list rows. Each row shows a network-loaded image, a
 * formatted date, a summary, and a status label with a corner icon. The constructor keeps its own
 * reference to the list it hands to ArrayAdapter, and getCount, getItem, getItemId and getView all
 * read that reference. Rows are recycled by caching their child views in a holder stored as the
 * view's tag.
 */
package com.kd.koudaibaobiao.modules.more.active.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.modules.more.active.bean.ActiveCenterInfo;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.volley.toolbox.ImageLoader;
import com.galvovo.framework.http.volley.toolbox.NetworkImageView;

import java.util.List;

public class ActiveCenterAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater;
	private List<ActiveCenterInfo>items;
	private Context context;
	public ActiveCenterAdapter(Context context, int textViewResourceId,List objects) {
		super(context, textViewResourceId, objects);
		this.layoutInflater = LayoutInflater.from(context);
		// Stored as List<ActiveCenterInfo> without a check, so an element of another type fails
		// with ClassCastException once getView or getItemId reads it.
		this.items = objects;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id comes from the record's own id rather than its position.
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActiveCenterInfo info = items.get(position);
		  ActiveCenterHolder holder;
		  // Child views are looked up only when a fresh row is inflated; recycled rows take the
		  // cached holder from their tag instead.
		  if (convertView == null) {
	            convertView = layoutInflater.inflate(R.layout.activity_active_centerinfo, null);
	            holder = new ActiveCenterHolder();
	            holder.Activeimageholder = (NetworkImageView) convertView.findViewById(R.id.acimage);
	            holder.ActiveTimeholder = (TextView) convertView.findViewById(R.id.actime);
	            holder.Activetitleholder = (TextView) convertView.findViewById(R.id.acname);
	            holder.status = (TextView) convertView.findViewById(R.id.status);
	            holder.statusIcon = (ImageView) convertView.findViewById(R.id.statusIcon);
	            convertView.setTag(holder);
	        } else {
	            holder = (ActiveCenterHolder) convertView.getTag();
	        }
		  // Placeholder and error images are set on every bind, so a recycled row shows the
		  // placeholder while the new URL loads.
		  holder.Activeimageholder.setDefaultImageResId(R.drawable.pic_1);
		  holder.Activeimageholder.setErrorImageResId(R.drawable.pic_1);
		  ImageLoader imageLoader = RequestManager.getImageLoader();
		  holder.Activeimageholder.setImageUrl(info.getImageString(), imageLoader);
		  holder.ActiveTimeholder.setText(Tool.unixTimeToDate(info.getTimeString(), "yyyy-MM-dd"));
		  holder.Activetitleholder.setText(info.getContentAbstract());
			// Tag "2" selects the grey corner icon, and any other tag, including null, selects the
			// normal one. The label shows the tag name either way.
			if("2".equals(info.getTag())){
				holder.status.setText(info.getTag_name());
					holder.statusIcon.setImageBitmap(Tool.readBitMap(context, R.drawable.grey_jiaobiao));
			}else{
				holder.status.setText(info.getTag_name());
				holder.statusIcon.setImageBitmap(Tool.readBitMap(context, R.drawable.jiaobiao));
			}
		  return convertView;
	}
	private static class ActiveCenterHolder {
        private NetworkImageView Activeimageholder;
        private TextView ActiveTimeholder;
        private TextView Activetitleholder;
        private TextView status;
        private ImageView statusIcon;
    }
}
