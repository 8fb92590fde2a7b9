/*
 * Shows a full-screen popup offering up to three app entries from a list of APPInfo, each slot
 * showing that entry's icon and name, plus a cancel button. Only one board exists at a time:
 * getInstance builds it on first use and reuses it, and dismiss clears the static reference so the
 * next call builds a new board from the new activity and list. Tapping a slot starts the matching
 * entry's intent through the activity, and every tap, cancel included, ends by closing the board.
 */
package com.kd.koudaibaobiao.modules.encourage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;

import java.util.ArrayList;

public class CustomEncourageBoard extends PopupWindow implements
		View.OnClickListener {
	private RelativeLayout enc1;
	private RelativeLayout enc2;
	private RelativeLayout enc3;
	private ImageView enc_iv1;
	private ImageView enc_iv2;
	private ImageView enc_iv3;
	private TextView enc_tv1;
	private TextView enc_tv2;
	private TextView enc_tv3;
	private TextView cancel;
	private ArrayList<APPInfo> markets;
	private Activity mActivity;
	/**
	 * Shared instance handed out by getInstance; set back to null in dismiss.
	 */
	private static CustomEncourageBoard board=null;
	private RelativeLayout layout;
	/**
	 * View ids for the icon and name of slots 1 to 3, in list order, so markets.get(i) fills slot
	 * i+1.
	 */
	private int[] iamgeviews={R.id.enc_iv1,R.id.enc_iv2,R.id.enc_iv3};
	
	private int[] textviews={R.id.enc_tv1,R.id.enc_tv2,R.id.enc_tv3};
	
	/**
	 * The arguments are used only when no board is open; while one is, the existing board with its
	 * original activity and list is returned unchanged.
	 */
	public static CustomEncourageBoard getInstance(Activity activity,ArrayList<APPInfo> markets){
		if(board==null){
			board=new CustomEncourageBoard(activity,markets);
		}
		return board;
	}
	private CustomEncourageBoard(Activity activity,ArrayList<APPInfo> markets) {
		super(activity);
	    initView(activity,markets);
		
	}

	private void initView(Activity activity,ArrayList<APPInfo> markets) {
		mActivity=activity;
		this.markets = markets;
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.layout_encourage, null);
		layout=(RelativeLayout)view.findViewById(R.id.popwindow);
		enc1 = (RelativeLayout)view.findViewById(R.id.enc1);
		enc1.setOnClickListener(this);
		enc2 = (RelativeLayout)view.findViewById(R.id.enc2);
		enc2.setOnClickListener(this);
		enc3 = (RelativeLayout)view.findViewById(R.id.enc3);
		enc3.setOnClickListener(this);
		enc_iv1 = (ImageView)view.findViewById(R.id.enc_iv1);
		enc_iv2 = (ImageView)view.findViewById(R.id.enc_iv2);
		enc_iv3 = (ImageView)view.findViewById(R.id.enc_iv3);
		enc_tv1 = (TextView)view.findViewById(R.id.enc_tv1);
		enc_tv2 = (TextView)view.findViewById(R.id.enc_tv2);
		enc_tv3 = (TextView)view.findViewById(R.id.enc_tv3);
		cancel = (TextView)view.findViewById(R.id.enc_cancel);
		cancel.setOnClickListener(this);
		this.setContentView(view);
		// Number of slots to fill: two for lists of up to two entries, with the third slot hidden,
		// and three otherwise, so with five entries only the first three appear.
		int size=0;
		if (markets.size() <= 2) {
			enc3.setVisibility(View.GONE);
			size=2;
		}else if (markets.size() >= 3) {
			size=3;
		}
		for(int i=0;i<size;++i){
			view.findViewById(iamgeviews[i]).setBackgroundDrawable(markets.get(i).getIconDrawable());
			((TextView)view.findViewById(textviews[i])).setText(markets.get(i).getName());
		}
		
		// 动画效果
		Animation animation = AnimationUtils.loadAnimation(mActivity,
				R.anim.umeng_socialize_shareboard_animation_in);
		layout.setAnimation(animation);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 要为popWindow设置一个背景才有效
		DisplayMetrics displayMetrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		Bitmap temp = Bitmap.createBitmap(displayMetrics.widthPixels,
				displayMetrics.heightPixels, Bitmap.Config.ALPHA_8);
		Drawable dw = new BitmapDrawable(mActivity.getResources(), temp);
		this.setBackgroundDrawable(dw);
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		// Slot ids map to fixed list positions 0, 1 and 2, matching the order in which initView
		// filled the slots.
		switch (v.getId()) {
		case R.id.enc1:
			mActivity.startActivity(markets.get(0).getIntent());
			break;
		case R.id.enc2:
			mActivity.startActivity(markets.get(1).getIntent());
			break;
		case R.id.enc3:
			mActivity.startActivity(markets.get(2).getIntent());
			break;
		case R.id.enc_cancel:
			dismiss();
			break;
		default:
			break;
		}
		// Runs after every branch, so the board closes once an entry's intent has been started.
		dismiss();
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing the shared reference lets getInstance build a fresh board on its next call.
		board=null;
	}

}
