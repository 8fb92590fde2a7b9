package com.kd.koudaibaobiao.modules.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.renvario.community.share.Constant;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.util.Tool;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Share board: a bottom panel with one button per platform set up in ShareSetting, sharing the
 * content ShareSetting holds. A share that completes with 200 calls
 * ShareSuccessInterface.shareSuccess(shareType, platform key).
 */
public class CustomSharePopupWindow extends PopupWindow implements View.OnClickListener {

	public interface ShareSuccessInterface {
		void shareSuccess(int type, String sharePlatform);
	}

	/** The board's buttons, in the board's order, and the platform each shares to. */
	private static final int[] SLOT_IDS = { R.id.share_board_wechat, R.id.share_board_wxcircle, R.id.share_board_qq,
			R.id.share_board_qzone, R.id.share_board_sina, R.id.share_board_sms };
	/**
	 * This array is parallel to SLOT_IDS: index i in both describes one button, so change both
	 * together.
	 */
	private static final SHARE_MEDIA[] SLOT_MEDIAS = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS };

	private Activity mActivity;
	private ShareSuccessInterface mListener;
	private int mShareType;
	private boolean mKeepOpen;
	/** Key reported for each slot's platform. */
	private String[] slotKeys = new String[SLOT_IDS.length];

	/**
	 * @param listener
	 *            hears each completed share; may be null
	 * @param platforms
	 *            the page's platforms, key → button name; a key is the platform's index in
	 *            Constant.shareMedias (0 新浪微博 … 5 短信) or its SHARE_MEDIA name. Null or empty
	 *            offers every platform set up in ShareSetting, with the index as key.
	 * @param shareType
	 *            passed back to the listener
	 * @param awardConfig
	 *            the award text shown above the buttons, if any
	 * @param keepOpen
	 *            keep the board showing after a platform is chosen (false closes it)
	 */
	public CustomSharePopupWindow(Activity activity, ShareSuccessInterface listener, LinkedHashMap<String, String> platforms,
			int shareType, String awardConfig, boolean keepOpen) {
		super(activity);
		mActivity = activity;
		mListener = listener;
		mShareType = shareType;
		mKeepOpen = keepOpen;
		initView(platforms, awardConfig);
	}

	private void initView(LinkedHashMap<String, String> platforms, String awardConfig) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_share_board, null);
		LinearLayout panel = (LinearLayout) view.findViewById(R.id.share_board_panel);
		TextView award = (TextView) view.findViewById(R.id.share_board_award);
		if (!Tool.isBlank(awardConfig)) {
			award.setText(awardConfig);
			award.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < SLOT_IDS.length; i++) {
			TextView slot = (TextView) view.findViewById(SLOT_IDS[i]);
			// With no page list, each slot's key is its index in Constant.shareMedias. A platform
			// missing there gets "-1", which is still non-null, so its button shows if
			// ShareSetting has added the platform.
			if (platforms == null || platforms.isEmpty()) {
				slotKeys[i] = String.valueOf(indexOf(SLOT_MEDIAS[i]));
			} else {
				// Keys are matched by the platform they name, so an index and a SHARE_MEDIA name
				// for the same platform both match. The first entry in map order wins, and only
				// its label is used.
				for (Map.Entry<String, String> entry : platforms.entrySet()) {
					if (SLOT_MEDIAS[i] == platformOf(entry.getKey())) {
						slotKeys[i] = entry.getKey();
						// A blank label keeps the text from the layout.
						if (!Tool.isBlank(entry.getValue())) {
							slot.setText(entry.getValue());
						}
						break;
					}
				}
			}
			// A button shows only when the page named its platform and ShareSetting added it.
			// Other buttons are GONE and get no listener.
			if (slotKeys[i] != null && ShareSetting.getInstance().isAdded(SLOT_MEDIAS[i])) {
				slot.setOnClickListener(this);
			} else {
				slot.setVisibility(View.GONE);
			}
		}
		view.findViewById(R.id.share_board_cancel).setOnClickListener(this);
		// A tap outside the panel closes the board.
		view.setOnClickListener(this);
		setContentView(view);

		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.umeng_socialize_shareboard_animation_in);
		panel.setAnimation(animation);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A background lets the back key close the board.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
	}

	/**
	 * Returns -1 when the platform is not in Constant.shareMedias.
	 */
	private static int indexOf(SHARE_MEDIA platform) {
		for (int i = 0; i < Constant.shareMedias.length; i++) {
			if (Constant.shareMedias[i] == platform) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A numeric key such as " 2 " is read as an index, and out of range gives null. Other keys are
	 * upper-cased with Locale.US, so "sina" gives SINA on any device language. Unknown keys give
	 * null and their entries are ignored.
	 */
	private static SHARE_MEDIA platformOf(String key) {
		if (key == null) {
			return null;
		}
		try {
			int index = Integer.parseInt(key.trim());
			return index >= 0 && index < Constant.shareMedias.length ? Constant.shareMedias[index] : null;
		} catch (NumberFormatException e) {
			try {
				return SHARE_MEDIA.valueOf(key.trim().toUpperCase(Locale.US));
			} catch (IllegalArgumentException e2) {
				return null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by id; any other view that reaches here closes the board.
		for (int i = 0; i < SLOT_IDS.length; i++) {
			if (v.getId() == SLOT_IDS[i]) {
				share(SLOT_MEDIAS[i], slotKeys[i]);
				return;
			}
		}
		// Cancel, or a tap outside the panel.
		dismiss();
	}

	/**
	 * Unless keepOpen, the board closes before sharing. The reported key is the page's own key, or
	 * the index string when the page gave none.
	 */
	private void share(SHARE_MEDIA platform, final String key) {
		if (!mKeepOpen) {
			dismiss();
		}
		ShareSetting.getInstance().share(mActivity, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// mListener may be null (see the constructor). Only status 200 reaches it, and SMS
				// never does, because ShareSetting.share does not call the listener for SMS.
				if (stCode == 200 && mListener != null) {
					mListener.shareSuccess(mShareType, key);
				}
			}
		});
	}
}
