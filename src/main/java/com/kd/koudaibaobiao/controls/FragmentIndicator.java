/*
 * Builds a horizontal bottom navigation bar of four tabs, each a vertical LinearLayout holding a
 * ButtonIcon above a ButtonTextView, sized from the screen height stored in the application
 * session. A click goes to the OnIndicateListener, and then setIndicator restores the previously
 * selected tab to its default look and highlights the new one. The selected index, the tab views
 * and the context are static, so setIndicator and updateview act on the most recently built bar
 * and need no instance. The fourth tab's icon also follows the session flag isRedDot, using the
 * red variants when it is the string true.
 */
package com.kd.koudaibaobiao.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.util.global.G_CONF;

/**
 * App底部导航的控件
 */
public class FragmentIndicator extends LinearLayout implements View.OnClickListener {

	public final static int HOMETAG = 0;
	public final static int PRODUCTTAG = 1;
	public final static int SELFTAG = 2;
	public final static int MORETAG = 3;
	/**
	 * Index of the highlighted tab; -1 means none, so the first setIndicator call has no previous
	 * tab to reset.
	 */
	public static int mCurIndicator = -1;

	/**
	 * Fraction of the screen height used for the bar; a 1920-pixel screen gives a 153-pixel bar.
	 */
	public static final float BOTTOM_MENU_HEIGHT_RATE = 0.08f;

	private OnIndicateListener mOnIndicateListener;

	private int menuHeight;
	private int screenHeight;
	private int screenWidth;

	private static Context context;
	/**
	 * Holds the four tab containers indexed by tab id; setIndicator finds each tab's icon and
	 * label inside them by their G_CONF tags.
	 */
	private static View[] mIndicators;

	public void setOnIndicateListener(OnIndicateListener onIndicateListener) {
		mOnIndicateListener = onIndicateListener;
	}

	public OnIndicateListener getOnIndicateListener() {
		return mOnIndicateListener;
	}

	public FragmentIndicator(Context context) {
		super(context);
		inintsize();
	}

	/**
	 * Only this constructor, used when inflating from layout XML, stores the context, sets
	 * horizontal orientation and builds the tabs; inintsize runs first because tab and icon sizes
	 * depend on menuHeight.
	 */
	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);  
		FragmentIndicator.context = context;
		inintsize();

		setOrientation(LinearLayout.HORIZONTAL);
		inint();
	}

	/**
	 * Builds the tabs in index order so mIndicators[i] holds the tab whose tag is i. For tabs 0 to
	 * 2 the red icons are the same drawables as the normal ones, so only tab 3 looks different
	 * when the red dot is on.
	 */
	private void inint() {
		mIndicators = new View[4];

		ButtonTextView  bttextView0 = createTextView();
		bttextView0.setTag(G_CONF.TAG_TEXT_0);
		bttextView0.setDefaultcolor(R.color.bottom_text_color);
		bttextView0.setSelectcolor(R.color.bottom_text_pressed_color);
		bttextView0.setText(R.string.tab_home);

		ButtonIcon bticon0  = createButtonIcon();
		bticon0.setTag(G_CONF.TAG_ICON_0);
		bticon0.setDefaulticon(R.drawable.tabicon_0_normal);
		bticon0.setSelecticon(R.drawable.tabicon_0_pressed);
		bticon0.setDefaultRedicon(R.drawable.tabicon_0_normal);
		bticon0.setSelectRedicon(R.drawable.tabicon_0_pressed);
		mIndicators[0] = createIndicator(bttextView0, bticon0, HOMETAG);
		mIndicators[0].setOnClickListener(this);
		addView(mIndicators[0]);

		ButtonTextView  bttextView1 = createTextView();
		bttextView1.setTag(G_CONF.TAG_TEXT_1);
		bttextView1.setDefaultcolor(R.color.bottom_text_color);
		bttextView1.setSelectcolor(R.color.bottom_text_pressed_color);
		bttextView1.setText(R.string.tab_product);

		ButtonIcon  bticon1 = createButtonIcon();
		bticon1.setTag(G_CONF.TAG_ICON_1);
		bticon1.setDefaulticon(R.drawable.tabicon_1_normal);
		bticon1.setSelecticon(R.drawable.tabicon_1_pressed);
		bticon1.setDefaultRedicon(R.drawable.tabicon_1_normal);
		bticon1.setSelectRedicon(R.drawable.tabicon_1_pressed);
		mIndicators[1] = createIndicator(bttextView1, bticon1, PRODUCTTAG);
		mIndicators[1].setOnClickListener(this);
		addView(mIndicators[1]);

		ButtonTextView  bttextView2 = createTextView();
		bttextView2.setTag(G_CONF.TAG_TEXT_2);
		bttextView2.setDefaultcolor(R.color.bottom_text_color);
		bttextView2.setSelectcolor(R.color.bottom_text_pressed_color);
		bttextView2.setText(R.string.tab_self);

		ButtonIcon  bticon2 = createButtonIcon();
		bticon2.setTag(G_CONF.TAG_ICON_2);
		bticon2.setDefaulticon(R.drawable.tabicon_2_normal);
		bticon2.setSelecticon(R.drawable.tabicon_2_pressed);
		bticon2.setDefaultRedicon(R.drawable.tabicon_2_normal);
		bticon2.setSelectRedicon(R.drawable.tabicon_2_pressed);
		mIndicators[2] = createIndicator(bttextView2, bticon2, SELFTAG);
		mIndicators[2].setOnClickListener(this);
		addView(mIndicators[2]);

		ButtonTextView  bttextView3 = createTextView();
		bttextView3.setTag(G_CONF.TAG_TEXT_3);
		bttextView3.setDefaultcolor(R.color.bottom_text_color);
		bttextView3.setSelectcolor(R.color.bottom_text_pressed_color);
		bttextView3.setText(R.string.tab_more);

		ButtonIcon  bticon3 = createButtonIcon();
		bticon3.setTag(G_CONF.TAG_ICON_3);
		bticon3.setDefaulticon(R.drawable.tabicon_3_normal);
		bticon3.setSelecticon(R.drawable.tabicon_3_pressed);
		bticon3.setDefaultRedicon(R.drawable.tabicon_3_rednormal);
		bticon3.setSelectRedicon(R.drawable.tabicon_3_redpressed);
		// Replaces the default icon that setDefaulticon just showed, so the red dot appears even
		// before any tab is selected.
		if("true".equals(KDBBApplication.app.getSessionVal("isRedDot"))){
			bticon3.isDefaultWithRed();
		}
		mIndicators[3] = createIndicator(bttextView3, bticon3, MORETAG);
		mIndicators[3].setOnClickListener(this);
		addView(mIndicators[3]);
	}

	/**
	 * Reads the screen size from session strings; Integer.parseInt throws if a value is missing or
	 * not a number. Example: screenHeight 1920 gives menuHeight (int)(1920*0.08) = 153.
	 */
	private void inintsize() {
		screenHeight = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));
		screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
		menuHeight = (int)(screenHeight*BOTTOM_MENU_HEIGHT_RATE);
	}

	/** 创建TextView */
	private ButtonTextView createTextView() {
		ButtonTextView bttextView = new ButtonTextView(getContext());
		bttextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		bttextView.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.TOP);
		// The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
		// second time.
		bttextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bottom_text_size));
		return bttextView;
	}

	/** 创建Icon */
	private ButtonIcon createButtonIcon() {
		ButtonIcon bticon = new ButtonIcon(getContext());
		// Square icon at 55% of the bar height, e.g. (int)(153*0.55) = 84 pixels.
		bticon.setLayoutParams(new LayoutParams((int)(menuHeight*0.55f), (int)(menuHeight*0.55f)));
		return bticon;
	}

	/** 创建指示符 */
	private View createIndicator(ButtonTextView bttextview,ButtonIcon bticon, int tag) {
		LinearLayout view = new LinearLayout(getContext());
		view.setOrientation(LinearLayout.VERTICAL);
		// Weight 1.0 on every tab shares the bar's spare width evenly among the four; the height
		// is the full bar height.
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, menuHeight, 1.0f));
		view.setGravity(Gravity.CENTER);
		// This integer tag is the tab id that onClick reads back and casts to Integer.
		view.setTag(tag);
		// Top padding of a tenth of the bar height, e.g. 15 pixels for a 153-pixel bar.
		view.setPadding(0, menuHeight / 10, 0, 0);

		// The icon is added before the label, so it sits above it.
		view.addView(bticon);
		view.addView(bttextview);
		return view;
	}

	/**
	 * Ignores the click when no listener is set or the tapped tab is already selected. Otherwise
	 * the listener is notified first and setIndicator then moves the highlight, except that the
	 * self tab sends a logged-out user to goLogin and leaves the selection unchanged.
	 */
	@Override
	public void onClick(View v) {
		if (null == mOnIndicateListener) {
			return;
		}

		if((Integer) v.getTag() == mCurIndicator){
			return;
		}

		switch ((Integer) v.getTag()) {
		case HOMETAG:
			mOnIndicateListener.onIndicate(v);
			setIndicator((Integer) v.getTag());
			break;
		case PRODUCTTAG:
			// Sets two session flags to "1" before the listener is told about the product tab.
			KDBBApplication.app.getSession().set("channelListAutoRefresh", "1");
			KDBBApplication.app.getSession().set("cessionListAutoRefreshClick", "1");
			mOnIndicateListener.onIndicate(v);
			setIndicator((Integer) v.getTag());
			break;
		case SELFTAG:
			if (!KDBBApplication.app.isLogin()) {/*未登陆 跳转到登陆 */
				mOnIndicateListener.goLogin();
				return;
			}
			mOnIndicateListener.onIndicate(v);
			setIndicator((Integer) v.getTag());
			break;
		case MORETAG:
			mOnIndicateListener.onIndicate(v);
			setIndicator((Integer) v.getTag());
			break;
		default:
			break;
		}


	}

	/**
	 * Works in two passes: the first restores the tab in mCurIndicator to its default icon and
	 * text color, the second gives tab which its selected look, and only then is mCurIndicator
	 * updated. When which equals the current tab the tab is reset and then reselected, which
	 * refreshes its red-dot state; an index outside 0 to 3 changes no view in that pass but is
	 * still stored.
	 */
	public static void setIndicator(int which) {
		switch (mCurIndicator) {
		case HOMETAG:
			ButtonIcon previcon0  = (ButtonIcon) mIndicators[0].findViewWithTag(G_CONF.TAG_ICON_0);
			previcon0.isDefault();
			
			ButtonTextView prevtextView0 = (ButtonTextView) mIndicators[0].findViewWithTag(G_CONF.TAG_TEXT_0);
			prevtextView0.isdefault();
			break;
		case PRODUCTTAG:
			ButtonIcon previcon1  = (ButtonIcon) mIndicators[1].findViewWithTag(G_CONF.TAG_ICON_1);
			previcon1.isDefault();
			
			ButtonTextView prevtextView1 = (ButtonTextView) mIndicators[1].findViewWithTag(G_CONF.TAG_TEXT_1);
			prevtextView1.isdefault();
			break;
		case SELFTAG:
			ButtonIcon previcon2  = (ButtonIcon) mIndicators[2].findViewWithTag(G_CONF.TAG_ICON_2);
			previcon2.isDefault();
			
			ButtonTextView prevtextView2 = (ButtonTextView) mIndicators[2].findViewWithTag(G_CONF.TAG_TEXT_2);
			prevtextView2.isdefault();
			break;
		case MORETAG:
			ButtonIcon previcon3  = (ButtonIcon) mIndicators[3].findViewWithTag(G_CONF.TAG_ICON_3);
			// Tab 3 goes back to the red default icon while the session flag isRedDot is "true",
			// otherwise to the plain one.
			if("true".equals(KDBBApplication.app.getSessionVal("isRedDot"))){
				previcon3.isDefaultWithRed();
			}else{
				previcon3.isDefault();
			}
			
			ButtonTextView prevtextView3 = (ButtonTextView) mIndicators[3].findViewWithTag(G_CONF.TAG_TEXT_3);
			prevtextView3.isdefault();
			break;
		default:
			break;
		}

		switch (which) {
		case HOMETAG:
			ButtonIcon icon0  = (ButtonIcon) mIndicators[0].findViewWithTag(G_CONF.TAG_ICON_0);
			icon0.isSelect();
			
			ButtonTextView textView0 = (ButtonTextView) mIndicators[0].findViewWithTag(G_CONF.TAG_TEXT_0);
			textView0.isSelect();
			break;
		case PRODUCTTAG:
			ButtonIcon icon1  = (ButtonIcon) mIndicators[1].findViewWithTag(G_CONF.TAG_ICON_1);
			icon1.isSelect();
			
			ButtonTextView textView1 = (ButtonTextView) mIndicators[1].findViewWithTag(G_CONF.TAG_TEXT_1);
			textView1.isSelect();
			break;
		case SELFTAG:
			ButtonIcon icon2  = (ButtonIcon) mIndicators[2].findViewWithTag(G_CONF.TAG_ICON_2);
			icon2.isSelect();
			
			ButtonTextView textView2 = (ButtonTextView) mIndicators[2].findViewWithTag(G_CONF.TAG_TEXT_2);
			textView2.isSelect();
			break;
		case MORETAG:
			ButtonIcon icon3  = (ButtonIcon) mIndicators[3].findViewWithTag(G_CONF.TAG_ICON_3);
			if("true".equals(KDBBApplication.app.getSessionVal("isRedDot"))){
				icon3.isSelectWithRed();
			}else{
				icon3.isSelect();
			}
			
			
			ButtonTextView textView3 = (ButtonTextView) mIndicators[3].findViewWithTag(G_CONF.TAG_TEXT_3);
			textView3.isSelect();
			break;
		default:
			break;
		}
		mCurIndicator = which;
	}

	/**
	 * Reapplies the current selection, for instance after isRedDot changes; with mCurIndicator at
	 * -1 no view changes.
	 */
	public static void updateview(){
		setIndicator(mCurIndicator);
	}

	/**
	 * onIndicate receives the clicked tab container, whose tag is the tab id; goLogin is called
	 * instead when the self tab is tapped without a login.
	 */
	public interface OnIndicateListener {
		void onIndicate(View v);

		void goLogin();
	}
}
