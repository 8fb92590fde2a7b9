/*
 * Full-screen popup that shows a push message with two buttons, hosted by an activity that it
 * finishes when dismissed. The text is fixed at construction, while the detailed XgPushMessageInfo
 * arrives later through getXgPushMessage from XGPushBlankActivity's request. The right button acts
 * on that info if it has arrived and otherwise just closes; the left button always closes. Because
 * dismiss also finishes mActivity, every way out of the popup ends the host activity.
 */
package com.kd.koudaibaobiao.xgpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvario.community.share.Constant;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.xgpush.bean.XgPushMessageInfo;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;

public class PushPopWindow extends PopupWindow implements XGPushBlankActivity.GetXgPushMessage{
	private UMSocialService mController;
	private RelativeLayout popwindowLayout;
	private TextView push_btn_left;
	private TextView push_btn_right;
	private TextView push_contentView;
	private Activity mActivity;
	private String pushMsg;
	private XgPushMessageInfo xgPushMessageInfo;
	public PushPopWindow(Activity activity,String msg) {
		super(activity);
		mController = UMServiceFactory
				.getUMSocialService(Constant.SHARE_STRING);
		// mActivity must be set before initView, which loads the animation and display metrics
		// through it.
		mActivity=activity;
		initView(activity,msg);
		pushMsg = msg;
	}
	
	/*
	 * 初始化控件及监听事件
	 */
	private void initView(Context ctx,String push_msg) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.push_popwindow, null);
		popwindowLayout = (RelativeLayout)view.findViewById(R.id.popwindow);
		push_contentView = (TextView)view.findViewById(R.id.push_contentView);
		push_btn_left = (TextView)view.findViewById(R.id.push_btn_left);
		push_btn_right = (TextView)view.findViewById(R.id.push_btn_right);
		setContentView(view);
		push_btn_left.setOnClickListener(mOnclickListener);
		push_btn_right.setOnClickListener(mOnclickListener);
		push_contentView.setText(push_msg);
		
		// 加载界面动画
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.umeng_socialize_shareboard_animation_in);
		// 设置动画
		popwindowLayout.setAnimation(animation);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// The background bitmap spans the whole screen in ALPHA_8, one byte per pixel, so a
		// 1080x1920 display costs about 2 MB. A non-null background is what lets PopupWindow react
		// to outside touches and the back key on older platform versions.
		DisplayMetrics dm = new DisplayMetrics();  
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ALPHA_8)));
		this.setTouchable(true);
	
	}
	
	
	public interface ShareSuccessInterface {
		void shareSuccess(int type);
	}
	
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.push_btn_left:
				dismiss();
				break;
			case R.id.push_btn_right:
				// Until the message info arrives, the right button behaves like the left one.
				if(xgPushMessageInfo!=null){
					goToPushOperate();
				}else
					dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void dismiss() {
		super.dismiss();

		// Finishing the host here means every dismissal, including the one after starting the
		// target page, also closes the activity that showed the popup.
		mActivity.finish();
	}
	
	private void goToPushOperate(){
		if(xgPushMessageInfo!=null){
			Intent intent ;
			// Only action_type 1 opens a page; any other type just dismisses.
			switch (xgPushMessageInfo.getAction_type()) {
			case 1:
				intent = new Intent();
				intent.setClass(mActivity, CommunityActivity.class);
				// A blank url or title falls back to a built-in default, but the ShareInfo below
				// is still built from the raw values.
				intent.putExtra("url", Tool.isBlank(xgPushMessageInfo.getUrl())?"http://www.finapp.example/":xgPushMessageInfo.getUrl());
				intent.putExtra("title", Tool.isBlank(xgPushMessageInfo.getUrl_title())?"口袋保镖":xgPushMessageInfo.getUrl_title());
				// Share data is attached only when is_share equals 1, so shareFlag always carries
				// 1.
				if(1 == xgPushMessageInfo.getIs_share()){
					ShareInfo shareInfo = new ShareInfo(xgPushMessageInfo.getUrl_title(), xgPushMessageInfo.getComment(), xgPushMessageInfo.getUrl(),xgPushMessageInfo.getComment(),null);
					intent.putExtra("shareInfo", shareInfo);
					intent.putExtra("shareFlag", xgPushMessageInfo.getIs_share());
				}
				mActivity.startActivity(intent);
				break;
			default:
				break;
			}
			dismiss();
		}
		
	}


	@Override
	public void getXgPushMessage(XgPushMessageInfo xgPushMessageInfo) {
		// Called from XGPushBlankActivity's response listener, possibly after the popup is already
		// showing; a later call replaces the earlier info.
		this.xgPushMessageInfo = xgPushMessageInfo;
	}
	
}
