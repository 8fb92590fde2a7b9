package com.kd.koudaibaobiao.modules.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.renvario.community.share.Constant;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.util.Tool;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Sets up the share board on Umeng's share service: each add* registers a platform's handler and
 * offers that platform on the board; setShareContent builds what each platform sends next.
 */
public class ShareSetting {
	/**
	 * Created on first getInstance. Platforms added here stay added for every later board in the
	 * process.
	 */
	private static ShareSetting instance;
	private UMSocialService mController;
	/** Platforms offered on the board. */
	private Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);
	/**
	 * Each setShareContent replaces the whole map. When a platform has no entry, share() posts
	 * without setting new media on the controller.
	 */
	private Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
	private String smsText;

	private ShareSetting() {
		mController = UMServiceFactory.getUMSocialService(Constant.SHARE_STRING);
	}

	public static ShareSetting getInstance() {
		if (instance == null) {
			instance = new ShareSetting();
		}
		return instance;
	}

	/** 微信 and 朋友圈 */
	public void addWXPlatform(Activity activity) {
		// Two handlers are built from the same key: one for chats and one set to circle, so WEIXIN
		// and WEIXIN_CIRCLE both work.
		UMWXHandler wxHandler = new UMWXHandler(activity, Constant.getShareAppKey(), Constant.getShareAppSecret());
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, Constant.getShareAppKey(), Constant.getShareAppSecret());
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		platforms.add(SHARE_MEDIA.WEIXIN);
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/** QQ and QQ空间 */
	public void addQQQZonePlatform(Activity activity) {
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(activity, Constant.getQQAppId(), Constant.getQQAppKey());
		qqHandler.addToSocialSDK();
		QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(activity, Constant.getQQAppId(), Constant.getQQAppKey());
		qZoneHandler.addToSocialSDK();
		platforms.add(SHARE_MEDIA.QQ);
		platforms.add(SHARE_MEDIA.QZONE);
	}

	/** 新浪微博, signed in through its SSO handler */
	public void addSinaSSO() {
		// Unlike the other platforms this needs no Activity; it only sets the controller's SSO
		// handler.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		platforms.add(SHARE_MEDIA.SINA);
	}

	/** 短信: opens the SMS composer with the text and link */
	public void addSMS() {
		// Nothing is registered with Umeng; share() handles SMS itself with an intent.
		platforms.add(SHARE_MEDIA.SMS);
	}

	boolean isAdded(SHARE_MEDIA platform) {
		return platforms.contains(platform);
	}

	/**
	 * Builds each platform's content from the info: title, text (desc, else summary), link and
	 * image (the info's image URL, else the app's default image). Shares that are reported back
	 * (any type but CommunityActivity.HANDLE_SHARE_BUTTON) link to the page with isShare=1, the
	 * link the share report names.
	 */
	public void setShareContent(Activity activity, ShareInfo info, int shareType) {
		// desc wins unless it is blank; the summary used instead may itself be blank or null.
		String text = Tool.isBlank(info.getDesc()) ? info.getSummary() : info.getDesc();
		String url = info.getUrl();
		// Appends with "&" when the link already has a query: "a?x=1" becomes "a?x=1&isShare=1",
		// and "a" becomes "a?isShare=1". Blank links are left as they are.
		if (shareType != CommunityActivity.HANDLE_SHARE_BUTTON && !Tool.isBlank(url)) {
			url += (url.contains("?") ? "&" : "?") + "isShare=1";
		}
		// With no image URL, the bundled icon_nomal image is used.
		UMImage image = Tool.isBlank(info.getImageUrl()) ? new UMImage(activity, R.drawable.icon_nomal) : new UMImage(activity,
				info.getImageUrl());
		// Cleared first so content from an earlier page is never sent with this one.
		contents.clear();
		contents.put(SHARE_MEDIA.WEIXIN, fill(new WeiXinShareContent(), info.getTitle(), text, url, image));
		contents.put(SHARE_MEDIA.WEIXIN_CIRCLE, fill(new CircleShareContent(), info.getTitle(), text, url, image));
		contents.put(SHARE_MEDIA.QQ, fill(new QQShareContent(), info.getTitle(), text, url, image));
		contents.put(SHARE_MEDIA.QZONE, fill(new QZoneShareContent(), info.getTitle(), text, url, image));
		contents.put(SHARE_MEDIA.SINA, fill(new SinaShareContent(), info.getTitle(), text, url, image));
		// SMS gets plain text: the non-blank parts joined by single spaces. For example "T", null,
		// "u" gives "T u".
		smsText = join(info.getTitle(), text, url);
	}

	private BaseShareContent fill(BaseShareContent content, String title, String text, String url, UMImage image) {
		content.setTitle(title);
		content.setShareContent(text);
		content.setTargetUrl(url);
		content.setShareMedia(image);
		return content;
	}

	private String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!Tool.isBlank(part)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/**
	 * Shares the content set last to one platform; the listener hears the service's result. SMS
	 * only opens the composer, whose outcome is not known, so its listener hears nothing.
	 */
	void share(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		// SMS bypasses Umeng and the listener, so no share success is ever reported for it. The
		// body is the text from the last setShareContent, or null if it was never called.
		if (platform == SHARE_MEDIA.SMS) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", smsText);
			activity.startActivity(intent);
			return;
		}
		BaseShareContent content = contents.get(platform);
		// With no content for this platform, the controller's current media is left unchanged.
		if (content != null) {
			mController.setShareMedia(content);
		}
		mController.postShare(activity, platform, listener);
	}
}
