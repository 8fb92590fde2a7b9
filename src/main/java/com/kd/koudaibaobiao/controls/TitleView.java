/*
 * Builds a title bar by inflating title_view into itself, with a title, a left area and a right
 * area that each hold an image or text button, and a close text. The constructor sets the bar to
 * 8% of the screen height, reads the text sizes and hides the title and both areas, so callers
 * show each part through the set and show methods. On layout passes onLayout resizes the title
 * region so its left and right margins match, posting a new layout request when it changes the
 * width.
 */
package com.kd.koudaibaobiao.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;

public class TitleView extends RelativeLayout {
	private RelativeLayout titleView;
	private RelativeLayout leftTitleView;
	private RelativeLayout rightTitleView;
	
	/**
	 * Cached on the first onLayout, then changed in place on later passes.
	 */
	RelativeLayout.LayoutParams mTitleLp;
	RelativeLayout.LayoutParams rl_title_textLp;
	private ImageView mLeftImageBtn;
	private ImageView mRightImageBtn;

	private TextView mTitle;
	private TextView mLeftTextBtn;
	private TextView mRightTextBtn;
	private RelativeLayout rl_title_text;
	
	
	/**
	 * Pixel sizes from getDimension, applied with COMPLEX_UNIT_PX so they are not scaled twice.
	 */
	private float titleSize;
	private float textSize;
	private Context context;
	private int screenWidth;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the view;
	 * used to run requestLayout after the current layout pass.
	 */
	private Handler mHandler;
	public TitleView(Context context) {
		this(context, null);
	}

	public TitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Order matters: the layout must be inflated before initViews can find its children, initViews
	 * must run before initSize reads titleView, and hidenAll comes last so every part starts
	 * hidden.
	 */
	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.title_view, this, true);
		// parseInt throws if the session has no numeric screenWidth.
		screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
		mHandler = new Handler();
		initViews();
		initSize();
		hidenAll();
	}

	
	
	
	
	
	public void initViews() {
		titleView = (RelativeLayout)findViewById(R.id.title_view);
		
		leftTitleView = (RelativeLayout)findViewById(R.id.title_left);
		rightTitleView = (RelativeLayout)findViewById(R.id.title_right);

		mLeftImageBtn = (ImageView)findViewById(R.id.left_image_btn);
		mLeftTextBtn = (TextView)findViewById(R.id.left_text_btn);
		mRightImageBtn = (ImageView)findViewById(R.id.right_image_btn);
		mRightTextBtn = (TextView)findViewById(R.id.right_text_btn);
		rl_title_text = (RelativeLayout)findViewById(R.id.rl_title_text);
		mTitle = (TextView)findViewById(R.id.title_text);
		// closeText is a public field, so callers can reach it directly as well as through
		// setCloseVisibility.
		closeText = (TextView)findViewById(R.id.close_text);
	}

	public void setTitle(String text) {
		// Made visible here because hidenAll leaves the title GONE.
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(text);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
	}

	public void setTitleBackColor(int color) {
		titleView.setBackgroundColor(color);
	}

	public void setTitle(int stringID) {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(stringID);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
	}
	
	public void initSize() {
		int screenHeight = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));
		// The title bar is 8% of the screen height, e.g. 1920 gives 153 pixels.
		int titleHeight = (int) (screenHeight * 0.08);
		RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		titleViewParams.height = titleHeight;
		titleView.setLayoutParams(titleViewParams);
		
		titleSize = context.getResources().getDimension(R.dimen.title_text_size);
		textSize = context.getResources().getDimension(R.dimen.title_other_text_size);
	}
	
	public void setTitlePadding(int padding){
		leftTitleView.setPadding(padding, 0, padding, 0);
		rightTitleView.setPadding(padding, 0, padding, 0);
	}
	
	/**
	 * Leaves closeText and rl_title_text at whatever visibility they already have.
	 */
	public void hidenAll(){
		mTitle.setVisibility(View.GONE);
		leftTitleView.setVisibility(View.GONE);
		rightTitleView.setVisibility(View.GONE);
		mLeftImageBtn.setVisibility(View.GONE);
		mLeftTextBtn.setVisibility(View.GONE);
		mRightImageBtn.setVisibility(View.GONE);
		mRightTextBtn.setVisibility(View.GONE);
	}

	/**
	 * The listener goes on the whole left area, so its image and text share one tap target; they
	 * must still be shown with setLeftImageButton or setLeftTextButton.
	 */
	public void showLeftButton(View.OnClickListener listener) {
		leftTitleView.setVisibility(View.VISIBLE);
		leftTitleView.setOnClickListener(listener);
	}
	
	/**
	 * Shows the right text and hides the right image so only one of them is visible;
	 * hiddenRightTextView does the reverse.
	 */
	public void showRighTtextView(){
		mRightTextBtn.setVisibility(View.VISIBLE);
		mRightImageBtn.setVisibility(View.GONE);
	}
	
	public void hiddenRightTextView(){
		mRightTextBtn.setVisibility(View.GONE);
		mRightImageBtn.setVisibility(View.VISIBLE);
	}

	public void hiddenLeftButton() {
		leftTitleView.setVisibility(View.GONE);
		leftTitleView.setOnClickListener(null);
	}
	public void setLeftImageButton(int imageID) {
		mLeftImageBtn.setVisibility(View.VISIBLE);
		// Set as a background, so the drawable stretches to the view's bounds.
		mLeftImageBtn.setBackgroundResource(imageID);
	}
	public void hiddenLeftImageButton() {
		mLeftImageBtn.setVisibility(View.GONE);
	}
	public void setLeftTextButton(String text) {
		mLeftTextBtn.setVisibility(View.VISIBLE);
		mLeftTextBtn.setText(text);
		mLeftTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
	}

	public void setLeftTextButton(int stringID) {
		mLeftTextBtn.setVisibility(View.VISIBLE);
		mLeftTextBtn.setText(stringID);
		mLeftTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
	}

	public void hiddenLeftTextButton() {
		mLeftTextBtn.setVisibility(View.GONE);
	}

	public void showRightButton(View.OnClickListener listener) {
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setOnClickListener(listener);
	}

	public void hiddenRightButton() {
		// Acts only when the area is VISIBLE; an INVISIBLE area keeps its listener.
		if (rightTitleView.getVisibility() == View.VISIBLE) {
			rightTitleView.setVisibility(View.GONE);
			rightTitleView.setOnClickListener(null);
		}
	}

	public void setRightImageButton(int imageID) {
		mRightImageBtn.setVisibility(View.VISIBLE);
		mRightImageBtn.setBackgroundResource(imageID);
	}
	
	public void hiddenRightImageButton() {
		mRightImageBtn.setVisibility(View.GONE);
	}
	
	
	/**
	 * Sizes are in pixels and change the params object the view already holds.
	 */
	public void setRightImageBound(int height,int width){
		ViewGroup.LayoutParams lp = mRightImageBtn.getLayoutParams();
		lp.height = height;
		lp.width= width;
		mRightImageBtn.setLayoutParams(lp);
		
	}
	public void setRightTextButton(String text) {
		mRightTextBtn.setVisibility(View.VISIBLE);
		mRightTextBtn.setText(text);
		mRightTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
	}

	public void setRightTextButton(int stringID) {
		mRightTextBtn.setVisibility(View.VISIBLE);
		mRightTextBtn.setText(stringID);
		mRightTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
	}

	
	public TextView closeText;
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setCloseVisibility(int visibility,View.OnClickListener listener){
		closeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
		closeText.setVisibility(visibility);
		closeText.setOnClickListener(listener);
	}
	
	/**
	 * Posted rather than run inside onLayout, so the new widths are measured in a fresh pass after
	 * the current one ends.
	 */
	private Runnable requestRunnable = new Runnable(){  
        @Override  
        public void run() { 
        	requestLayout();
        }
	};
	/**
	 * Sets the title region's width to screenWidth minus twice its left offset, so its right edge
	 * sits as far from the right as its left edge from the left. Example: screenWidth 1080, left
	 * 200, right 800 gives a right margin of 280, so the width becomes 680 and the region ends at
	 * 880. Both branches do the same; no update happens when the margins already match or the
	 * width already equals the target, which stops the posted relayout from repeating.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b); 
		if(mTitleLp == null){
			mTitleLp = (LayoutParams) mTitle.getLayoutParams();
			rl_title_textLp = (LayoutParams) rl_title_text.getLayoutParams();
		}
		
		// 让标题区域在屏幕上左右对称，保持标题居中
		if(rl_title_textLp.width != screenWidth - rl_title_text.getLeft()*2 && rl_title_text.getLeft()>screenWidth - rl_title_text.getRight() ){
			rl_title_textLp.width = screenWidth - rl_title_text.getLeft()*2;
			rl_title_text.setLayoutParams(rl_title_textLp);
			mTitleLp.width = rl_title_textLp.width;
			mTitle.setLayoutParams(mTitleLp);
			mHandler.post(requestRunnable);
		}else if(rl_title_textLp.width != screenWidth - rl_title_text.getLeft()*2 && rl_title_text.getLeft()<screenWidth - rl_title_text.getRight() ){
			rl_title_textLp.width = screenWidth - rl_title_text.getLeft()*2;
			rl_title_text.setLayoutParams(rl_title_textLp);
			mTitleLp.width = rl_title_textLp.width;
			mTitle.setLayoutParams(mTitleLp);
			mHandler.post(requestRunnable);
		}
		
	}
	
}
