/*
 * Shows a pop-up of share buttons for the platforms whose apps are installed, and animates the
 * buttons in and out. onCreate wires the views, fills the slots through initChildView and starts
 * the entry animation after 300 ms. Each button's ChildClickListener hands the intent's
 * ShareContentBean to ShareContentUtil and forwards its callbacks to the SnsPostListenerEntity
 * passed in the intent. showAnimation records how many buttons each row animated, and
 * closeAnimation needs those counts to stagger the exit, so the enter pass must run before any
 * exit.
 */
package cn.renvario.community.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.renvario.community.R;
import cn.renvario.community.checkinstalled.CheckAppInstalledUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

@SuppressLint("NewApi")
public class ShareActivity extends Activity{
	
	ImageView closeBtn;
	
	LinearLayout linear_1,linear_2,linear_3,linear_4,linear_5;
	
	ImageView image_1,image_2,image_3,image_4,image_5;
	
	RelativeLayout relativePopView,rl_layoutButtons;
	
	LinearLayout layoutButtons1,layoutButtons2,linearClose;
	
	int layout1_count;
	
	int layout2_count;
	
	private SnsPostListenerEntity onPostListener;
	
	private Handler mHandler = new Handler();
	
	
     @Override
     protected void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
     	setContentView(R.layout.share_windown_view);
     	// May be null when the starter passed no listener; every callback checks it before use.
     	onPostListener = (SnsPostListenerEntity)this.getIntent().getSerializableExtra("onPostListener");
     	linearClose = (LinearLayout)findViewById(R.id.linear_close);
     	relativePopView = (RelativeLayout)findViewById(R.id.relative_pop_view);
     	layoutButtons1 = (LinearLayout)findViewById(R.id.ll_layoutButtons1);
     	layoutButtons2 = (LinearLayout)findViewById(R.id.ll_layoutButtons2);
     	rl_layoutButtons = (RelativeLayout)findViewById(R.id.rl_layoutButtons);
     	initChildView();
     	closeBtn = (ImageView)findViewById(R.id.img_close);
     	closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
     	// The 300 ms pause is spent on a worker thread, leaving the UI thread free; views may only
     	// be animated on the UI thread, hence runOnUiThread.
     	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showEnterAnimations();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
     }
     
     private void initChildView(){
    	 
    	linear_1 = (LinearLayout)findViewById(R.id.linear_1);
    	linear_2 = (LinearLayout)findViewById(R.id.linear_2);
    	linear_3 = (LinearLayout)findViewById(R.id.linear_3);
    	linear_4 = (LinearLayout)findViewById(R.id.linear_4);
    	linear_5 = (LinearLayout)findViewById(R.id.linear_5);
    	
    	image_1 = (ImageView)findViewById(R.id.image_1);
    	image_2 = (ImageView)findViewById(R.id.image_2);
    	image_3 = (ImageView)findViewById(R.id.image_3);
    	image_4 = (ImageView)findViewById(R.id.image_4);
    	image_5 = (ImageView)findViewById(R.id.image_5);
    	
    	// Slots are filled left to right with installed platforms only. QQ and WEIXIN give QQ,
    	// QZONE, WEIXIN, WEIXIN_CIRCLE, SINA in slots 1 to 5. QQ alone gives QQ, QZONE, SINA.
    	// WEIXIN alone gives WEIXIN, WEIXIN_CIRCLE, SINA. Neither leaves SINA in slot 1. Unused
    	// slots are set GONE, which also keeps them out of the animations; SMS is never offered.
    	if(CheckAppInstalledUtil.getInstant().isInstalled(this,Constant.PLAT_FORM.QQ)){
    		image_1.setImageResource(R.drawable.umeng_socialize_qq_on);
    		image_2.setImageResource(R.drawable.umeng_socialize_qzone_on);
    		image_1.setOnClickListener(new ChildClickListener(image_1, Constant.PLAT_FORM.QQ));
    		image_2.setOnClickListener(new ChildClickListener(image_2, Constant.PLAT_FORM.QZONE));
    		if(CheckAppInstalledUtil.getInstant().isInstalled(this,Constant.PLAT_FORM.WEIXIN)){
    			image_3.setImageResource(R.drawable.umeng_socialize_wechat);
        		image_4.setImageResource(R.drawable.umeng_socialize_wxcircle);
        		image_5.setImageResource(R.drawable.umeng_socialize_sina_on);
        		image_3.setOnClickListener(new ChildClickListener(image_3, Constant.PLAT_FORM.WEIXIN));
        		image_4.setOnClickListener(new ChildClickListener(image_4, Constant.PLAT_FORM.WEIXIN_CIRCLE));
        		image_5.setOnClickListener(new ChildClickListener(image_5, Constant.PLAT_FORM.SINA));
    		}else{
    			linear_4.setVisibility(View.GONE);
    			linear_5.setVisibility(View.GONE);
    			image_3.setImageResource(R.drawable.umeng_socialize_sina_on);
    			image_3.setOnClickListener(new ChildClickListener(image_3, Constant.PLAT_FORM.SINA));
    		}
    	}else{
    		// Without QQ at most three buttons are shown, and the second row is hidden along with
    		// slots 4 and 5.
    		layoutButtons2.setVisibility(View.GONE);
    		linear_4.setVisibility(View.GONE);
			linear_5.setVisibility(View.GONE);
    		if(CheckAppInstalledUtil.getInstant().isInstalled(this,Constant.PLAT_FORM.WEIXIN)){
    			image_1.setImageResource(R.drawable.umeng_socialize_wechat);
        		image_2.setImageResource(R.drawable.umeng_socialize_wxcircle);
        		image_1.setOnClickListener(new ChildClickListener(image_1, Constant.PLAT_FORM.WEIXIN));
        		image_2.setOnClickListener(new ChildClickListener(image_2, Constant.PLAT_FORM.WEIXIN_CIRCLE));
        		image_3.setImageResource(R.drawable.umeng_socialize_sina_on);
        		image_3.setOnClickListener(new ChildClickListener(image_3, Constant.PLAT_FORM.SINA));
    		}else{
    			linear_2.setVisibility(View.GONE);
    			linear_3.setVisibility(View.GONE);
    			image_1.setImageResource(R.drawable.umeng_socialize_sina_on);
    			image_1.setOnClickListener(new ChildClickListener(image_1, Constant.PLAT_FORM.SINA));
    		}
    	}
     }
     
     /**
      * The view argument is not stored; only the platform index reaches the share call.
      */
     class ChildClickListener implements View.OnClickListener{
    	 
    	 int platForm;
    	 
    	 public ChildClickListener(View v,int platForm) {
    		this.platForm = platForm;
		}

		@Override
		public void onClick(View v) {
			// The ShareContent extra is read from the intent on each click. ShareContentUtil is
			// one shared instance, so the listener set next replaces any earlier one, and its
			// postShare callbacks forward to that listener.
			ShareContentUtil.getShareContent().shareContentByFlatForm(ShareActivity.this,platForm,(ShareContentBean)ShareActivity.this.getIntent().getSerializableExtra("ShareContent"));
			ShareContentUtil.getShareContent().setOnPostListener( new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					if(onPostListener!=null){
						onPostListener.onStart();
					}
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
					if(onPostListener!=null){
						onPostListener.onComplete(platform, stCode, entity);
					}
					// Only completions close the screen; the SMS path starts another activity and
					// returns before postShare, so it produces no callback here.
					finish();
				}
			});
		}
     }

     /**子view移动高度**/
     private int getDistance(){
     	// 42.5% of the display height in pixels, e.g. 1920 gives 816; buttons start and end this
     	// far below their resting place.
     	return  (int)(getWindowManager().getDefaultDisplay().getHeight() * 0.425);
     }

    
     public void showEnterAnimations() {
     	showAnimation(layoutButtons1);
     	if(layoutButtons2.getVisibility()!=View.GONE){
         	showAnimation(layoutButtons2);
         }
 	}
     public void showExitAnimations() {
     	// Type 2 never finishes the activity; only the type 1 pass over layoutButtons1 can call
     	// finish from its first child's animation end.
     	closeAnimation(layoutButtons2,2);
     	if(layoutButtons2.getVisibility()!=View.GONE){
     		closeAnimation(layoutButtons1,1);
     	}
 	}
     private void showAnimation(ViewGroup layout) {

     	int count = 0;
     	for (int i = 0; i < layout.getChildCount(); i++) {
     		final View child = layout.getChildAt(i);
     		// GONE children are skipped, so count ends as the number of shown buttons. Each shown
     		// child is hidden now and revealed after count × 50 ms, e.g. delays 0, 50, 100 for
     		// three buttons.
     		if(child.getVisibility()!=View.GONE){
     			child.setVisibility(View.INVISIBLE);
     			mHandler.postDelayed(new Runnable() {
     				public void run() {
     					child.setVisibility(View.VISIBLE);
     					ObjectAnimator alpha = ObjectAnimator.ofFloat(child, "alpha", 0f, 1f);
     					alpha.setDuration(400);
     					ValueAnimator slideAnim = ObjectAnimator.ofFloat(child, "translationY",
     	            	getDistance(), 0);
     					slideAnim.setDuration(400);
     					KickBackAnimator kickAnimator = new KickBackAnimator();
     					kickAnimator.setDuration(200);
     					// KickBackAnimator replaces the default float evaluator, so it shapes the
     					// values of the 400 ms slide.
     					slideAnim.setEvaluator(kickAnimator);
     					slideAnim.start();
     					alpha.start();
     				}
     			}, count * 50);
     			count++;
     		}
     	}
     	// Rows are told apart by view id; the saved count is read back by closeAnimation.
     	if(layout.getId() ==layoutButtons1.getId()){
     		layout1_count = count;
     	}else{
     		layout2_count = count;
     	}
     }

     private void closeAnimation(ViewGroup layout,final int type) {
     	int index = 0;
     	int count;
     	// Uses the count saved by showAnimation. With three buttons, index 0 waits (3 - 0 - 1) ×
     	// 50 = 100 ms and index 2 waits 0, so the last button leaves first.
     	if(layout.getId() ==layoutButtons1.getId()){
     		count = layout1_count;
     	}else{
     		count = layout2_count;
     	}
     	for (int i = 0; i < layout.getChildCount(); i++) {
     		final int position = i;
     		final View child = layout.getChildAt(i);
     		if(child.getVisibility()!=View.GONE){
     			mHandler.postDelayed(new Runnable() {
     				public void run() {
     					child.setVisibility(View.VISIBLE);
     					final ValueAnimator slideAnim = ObjectAnimator.ofFloat(child, "translationY",
     							0, getDistance());
     					slideAnim.setDuration(300);
         				slideAnim.start();
         				slideAnim.addListener(new Animator.AnimatorListener() {
         					@Override
         					public void onAnimationStart(Animator animation) {

         					}
         					@Override
         					public void onAnimationRepeat(Animator animation) {

         					}
         					@Override
         					public void onAnimationEnd(Animator animation) {
         						// position is the raw child index, so only child 0 of
         						// layoutButtons1 (type 1) ends the activity, after the longest
         						// delay in that row.
         						child.setVisibility(View.INVISIBLE);
                     			if(type==1&&position==0){
                     				ShareActivity.this.finish();
                     			}
         					}
         					@Override
         					public void onAnimationCancel(Animator animation) {

         					}
         				});
     				}
     			}, (count -index-1)* 50);
     			index++;
     		}
     	}

    }
     @Override
     public void onBackPressed() {
     	// finish is also scheduled on its own after 300 ms, so the screen closes even when no type
     	// 1 animation ends; overridePendingTransition follows finish to apply the exit transition.
     	showExitAnimations();
     	new Thread(new Runnable() {
 			@Override
 			public void run() {
 				try {
 					Thread.sleep(300);
 				} catch (InterruptedException e) {
 					e.printStackTrace();
 				}
 				runOnUiThread(new Runnable() {
 					@Override
 					public void run() {
 						finish();
 						ShareActivity.this.overridePendingTransition(R.anim.share_nomal, R.anim.share_out);
 					}
 				});
 			}
 		}).start();
     }
}
