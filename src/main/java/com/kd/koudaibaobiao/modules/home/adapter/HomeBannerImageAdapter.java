/*
 * Feeds a ViewPager with banner images, one NetworkImageView per IndexBannerInfo entry, and makes
 * the pager seem endless by reporting a huge count and mapping each position back onto prebuilt
 * views. The views are built in the constructor or in updateItem and kept in viewlist. destroyItem
 * leaves them in place, so instantiateItem detaches a view from any earlier parent before adding
 * it. Tapping a banner opens CommunityActivity with that entry's address, title and share data.
 */
package com.kd.koudaibaobiao.modules.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.home.bean.IndexBannerInfo;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.volley.toolbox.ImageLoader;
import com.galvovo.framework.http.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerImageAdapter extends PagerAdapter
{
	private List<IndexBannerInfo> indexBannerInfos = new ArrayList<IndexBannerInfo>();
	private Context context;
	
	/**
	 * Prebuilt pages. With exactly two entries it holds four views, the two entries twice over, so
	 * neighbouring pages never need the same view at once.
	 */
	private ArrayList<ImageView> viewlist=new ArrayList<ImageView>();
	private ImageLoader imageLoader;
	
	public HomeBannerImageAdapter(Context context, List<IndexBannerInfo> indexBannerInfos)
	{
		this.context=context;
		this.indexBannerInfos=indexBannerInfos;
		imageLoader = RequestManager.getImageLoader();
		for(int i=0;i<indexBannerInfos.size();i++){
			viewlist.add(getImageView(i));
		}
		if(indexBannerInfos.size() == 2){
			viewlist.add(getImageView(0));
			viewlist.add(getImageView(1));
		}
	}
	
	/**
	 * Builds the page for entry i. When the list, the entry or its image address is missing or
	 * blank, the default banner is set as the background. Otherwise the image is fetched through
	 * the shared loader, with the default image shown while it loads and on error.
	 */
	private ImageView getImageView(final int i){
		NetworkImageView imageView = new NetworkImageView(context);
		ViewGroup.LayoutParams layoutparame= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutparame);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setDefaultImageResId(R.drawable.banner_default);
		imageView.setErrorImageResId(R.drawable.banner_default);
		
		if(indexBannerInfos == null || indexBannerInfos.get(i) == null || indexBannerInfos.get(i).getImgurl() == null || "".equals(indexBannerInfos.get(i).getImgurl().trim())){
			imageView.setBackgroundResource(R.drawable.banner_default);
		}else{
			imageView.setImageUrl(indexBannerInfos.get(i).getImgurl(), imageLoader);
		}
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank fields fall back at tap time: title and description become a single space,
				// the address a fixed default, and share, activity id and tab "0". Share is then
				// parsed into the int shareFlag.
				String title = Tool.isBlank(indexBannerInfos.get(i).getTitle())?" ":indexBannerInfos.get(i).getTitle();
				String desc = Tool.isBlank(indexBannerInfos.get(i).getDesc())?" ":indexBannerInfos.get(i).getDesc();
				String url = Tool.isBlank(indexBannerInfos.get(i).getUrl())?"http://api.lending-app.example":indexBannerInfos.get(i).getUrl();
				int shareFlag = Integer.parseInt(Tool.isBlank(indexBannerInfos.get(i).getShare())?"0":indexBannerInfos.get(i).getShare());
				Intent intent = new Intent();
				intent.setClass(context, CommunityActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title",title);
				intent.putExtra("activeId", Tool.isBlank(indexBannerInfos.get(i).getA_id())?"0":indexBannerInfos.get(i).getA_id());
				intent.putExtra("shareType", Tool.isBlank(indexBannerInfos.get(i).getTab())?"0":indexBannerInfos.get(i).getTab());
				ShareInfo shareinfo = new ShareInfo(title,desc,url,desc,null);
				intent.putExtra("shareInfo", shareinfo);
				intent.putExtra("shareFlag", shareFlag);
				context.startActivity(intent);
			}
		});
		return imageView;
	}

	@Override
	public int getCount()
	{
		// Any count other than one is reported as Integer.MAX_VALUE so the user can keep swiping;
		// a single banner gets one fixed page.
		if(indexBannerInfos.size() != 1){
			return Integer.MAX_VALUE;
		}else{
			return 1;
		}
		
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
	}
	
	/**
	 * Actual number of entries, unlike the virtual count from getCount; zero when the list is
	 * null.
	 */
	public int getRealCount(){
		return indexBannerInfos != null ? indexBannerInfos.size() : 0;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView childView = null;
		try {
			// Wraps the virtual position onto viewlist. With two entries it works modulo 4, so
			// position 5 gives view 1, the second entry. Otherwise it works modulo the entry
			// count, so with three entries position 7 gives view 1.
			int location =position%(indexBannerInfos.size() == 2 ? indexBannerInfos.size()*2 : indexBannerInfos.size());
			childView = viewlist.get(location);
			ViewParent vp =childView.getParent();
			if (vp!=null){
		    	ViewGroup parent = (ViewGroup)vp;
		    	parent.removeView(childView);
				}
			container.addView(childView);
		} catch (Exception e) {

		}
		
		
		return childView;
	}
	/**
	 * Replaces the entries, drops the pager's children and the old views, and rebuilds viewlist as
	 * the constructor does. It then sets this adapter again so the pager asks afresh for the count
	 * and the pages.
	 */
	public void updateItem(List<IndexBannerInfo> indexBannerInfos,ViewPager viewpager){
		this.indexBannerInfos = indexBannerInfos;
		viewpager.removeAllViews();
		viewlist.clear();
		for(int i=0;i<indexBannerInfos.size();i++){
			viewlist.add(getImageView(i));
		}
		if(indexBannerInfos.size() == 2){
			viewlist.add(getImageView(0));
			viewlist.add(getImageView(1));
		}
		viewpager.setAdapter(this);
		viewpager.requestLayout();
	}
	
}
