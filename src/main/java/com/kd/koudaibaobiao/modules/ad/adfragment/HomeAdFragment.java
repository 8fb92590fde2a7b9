/*
 * Shows the home-page ad image cached on disk, decoded at a reduced sample size so it fits the
 * screen. Tapping the image reads the home ad record from the session and, when it is not empty,
 * builds a ShareInfo from its title, abstract and target url; the more-activity view opens
 * ActiveCenterActivity. Static helpers decide from session flags and the image file whether the ad
 * may be shown and whether its animation has run. FixedSpeedScroller is a Scroller that runs every
 * scroll for its own duration with a quintic ease-out curve.
 */
package com.kd.koudaibaobiao.modules.ad.adfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.modules.ad.adutil.ImageResponse;
import com.kd.koudaibaobiao.modules.more.active.ActiveCenterActivity;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.koudaibaobiao.util.global.G;

import java.io.File;

/**
 * 首页广告条
 */
public class HomeAdFragment extends BaseFragment {
	public static final int TIME_AD = 3000;

	/**
	 * Built once when the class loads, from the app's image directory and the ad file name.
	 */
	static String imageFilePath = KDBBApplication.app.imgPath + "/" + G.HOME_ADV_FILENAME;
	
	private static String KEY_AD_SHOWED = "homeAdShowed";

	/**
	 * hasCached requires the session value under this key to be "1" alongside the file.
	 */
	public static String KEY_AD_DOWNLOAD_FINISHED = "homeAdDownloadFinshed";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	ImageView content;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_ad, container, false);

		content = (ImageView) view.findViewById(R.id.content);

		setBitmap(content);

		view.findViewById(R.id.more_activity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),	ActiveCenterActivity.class);
				getActivity().startActivity(intent);
			}
		});
		
		return view;
	}

	private void setBitmap(ImageView content) {
		if (content != null) {
			
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A first bounds-only decode picks the power-of-two sample size, so the full bitmap is
			// decoded already shrunk.
			opt.inSampleSize = getImageScale(imageFilePath);
			
			Bitmap bm = BitmapFactory.decodeFile(imageFilePath,opt);
			content.setScaleType(ImageView.ScaleType.CENTER_CROP);
			content.setImageBitmap(bm);
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageResponse advertisingBean = ImageResponse
							.getFromSession(ImageResponse.AD_TYPE.HOME);
					if (!advertisingBean.isEmpty()) {
						new ShareInfo(
								advertisingBean.getTitle(),
								advertisingBean.getAbstruct(),
								advertisingBean.getTo_url(),
								advertisingBean.getAbstruct(), null);
					}
				}
			});
		}
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public static boolean shouldShow() {
		// Shown only when the home-ad config flag is "1" and the image file and its download-finished
		// flag are both present.
		return "1".equals(KDBBApplication.app.getConfVal(G_URL.GCK_VAL_SHOW_ADV_IMG)) && hasCached();
	}

	public static boolean hasCached() {
		File file = new File(imageFilePath);
		return file.exists()&&"1".equals(KDBBApplication.app.getSession().get(KEY_AD_DOWNLOAD_FINISHED));
	}

	public static boolean hasShowedAnimation() {

		// True only when the last value stored by setAnimationShowed was 1; any other stored value
		// reads as not shown.
		return "1".equals(Tool.newString(KDBBApplication.app.getSession().get(KEY_AD_SHOWED), ""));
	}
	
	public static void setAnimationShowed(int value) {
		KDBBApplication.app.getSession().set(KEY_AD_SHOWED,String.valueOf(value));
	}
	  /**
     * 动态适配图片的大小(注：本方法实现原理是根据长宽适配中较小的一个适配，强制缩放保证图片全部显示)
     * 
     * @param imageAbsolutePath 图片的绝对地址
     * 
     * @return int类型的值，用来缩放图片
     */
	public int getImageScale(String imageAbsolutePath) {
		int sampleSize = 1; // 1表示不缩放
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true; // 获得图片的宽、高，并不把图片加载到内存中
		BitmapFactory.decodeFile(imageAbsolutePath, opt);

		// Doubles the sample size until both scaled sides fall below the screen size, and equality
		// still doubles: a 2160x3840 image on a 1080x1920 screen keeps 3840 at 1, gives 1920 at 2,
		// which is not below, and stops at 4 with 960 by 540.
		while ((opt.outHeight / sampleSize) >= SCREEN_HEIGHT || (opt.outWidth / sampleSize) >= SCREEN_WIDTH) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
	 /**
     * 自定义Scroller
     */
	public static class FixedSpeedScroller extends Scroller {
		public static int DURATION_SLOW = 1500;
		public static int DURATION_NORMAL = 400;

		private static final Interpolator sInterpolator = new Interpolator() {
			public float getInterpolation(float t) {
				// Shifting t to t - 1 makes t^5 + 1 run from 0 to 1 and ease out: t = 0.5 gives 1
				// - 0.03125 = 0.96875.
				t -= 1.0F;
				return t * t * t * t * t + 1.0F;
			}
		};		private int mDuration = 600;

		public FixedSpeedScroller(Context context) {
			super(context, sInterpolator);
		}

		/**
		 * Installs sInterpolator, as the other constructor does.
		 */
		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, sInterpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// The caller's duration is replaced by mDuration, so every scroll runs for the time
			// set through setmDuration, 600 by default.
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		public void setmDuration(int time) {
			mDuration = time;
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY,
				int minX, int maxX, int minY, int maxY) {
			// Flings pass straight through; their length comes from the velocity, not from
			// mDuration.
			super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
					maxY);
		}

		public int getmDuration() {
			return mDuration;
		}
	}
}
