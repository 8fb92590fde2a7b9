/*
 * Shares a ShareContentBean to one platform through the app-wide UMSocialService.
 * shareContentByFlatForm turns a platform index into a SHARE_MEDIA and registers that platform's
 * handler with the current credentials. It then builds the platform-specific content and posts it,
 * or opens the SMS composer instead. A single lazily built instance is used, and its
 * onPostListener field is the one outlet for post callbacks, so setting it affects every later
 * share.
 */
package cn.renvario.community.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.renvario.community.R;
import cn.renvario.community.common.SocialServiceUtil;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

import java.io.File;

import org.apache.http.util.EncodingUtils;

public class ShareContentUtil {
	
	private static ShareContentUtil shareContent;
	
	private UMSocialService  umSocialService;

	/**
	 * Read when a postShare callback fires, not when the share starts; null means callbacks are
	 * dropped.
	 */
	private SocializeListeners.SnsPostListener onPostListener;
	
	private ShareContentUtil() {
		// The service comes from SocialServiceUtil, so handlers and share media set here stay on
		// the app-wide instance.
		umSocialService = SocialServiceUtil.getInstant().getUmSocialService();
	}
	
	public void setOnPostListener(SocializeListeners.SnsPostListener onPostListener){
		this.onPostListener = onPostListener;
	}
	
	public static ShareContentUtil getShareContent(){
		if(shareContent == null){
			shareContent = new ShareContentUtil();
		}
		return shareContent;
	}
	
	/**
	 * 分享到指定平台
	 * @param context
	 * 上下文
	 * @param platFormId
	 * 平台SNS_SINA =0; SNS_WEIXIN=1; SNS_WEIXIN_CIRCLE=2; SNS_QQ=3; SNS_QZONE=4; SNS_SMS=5;
	 * @param bean
	 * 传送的消息，包含标题，图片，URL，内容
	 */
	public void shareContentByFlatForm(Activity context,int platFormId,ShareContentBean bean) {
		// platFormId must be 0 to 5; the handler is registered on every call, before content is
		// set and posted.
		SHARE_MEDIA platForm = Constant.shareMedias[platFormId];
		addToShareList(context,platForm,Constant.getShareAppKey(),Constant.getShareAppSecret());
		shareContent(context,platForm,bean);
	}
	
	private void addToShareList(Activity context,SHARE_MEDIA platForm,String appID, String appSecret){
		if(platForm == SHARE_MEDIA.WEIXIN){
			// WEIXIN and WEIXIN_CIRCLE both take the key and secret passed in from Constant's
			// getters; the circle handler differs only by setToCircle(true).
			UMWXHandler wxHandler = new UMWXHandler(context,appID,appSecret);
			wxHandler.addToSocialSDK();
		}else if(platForm == SHARE_MEDIA.WEIXIN_CIRCLE){
			UMWXHandler wxCircleHandler = new UMWXHandler(context,appID,appSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();
		}else if(platForm == SHARE_MEDIA.SINA){
			// SINA is configured by setting its SSO handler on the service config instead of
			// addToSocialSDK; SMS has no branch and gets no handler.
			SinaSsoHandler sinaSsoHandler =new SinaSsoHandler(context);
			umSocialService.getConfig().setSsoHandler(sinaSsoHandler);
		}else if(platForm == SHARE_MEDIA.QQ){
			// QQ and QZONE read their credentials from Constant directly rather than from the
			// appID and appSecret parameters.
			UMQQSsoHandler qqHandler = new UMQQSsoHandler(context,Constant.getQQAppId(), Constant.getQQAppKey());
			qqHandler.addToSocialSDK();
		}else if(platForm == SHARE_MEDIA.QZONE){
			QZoneSsoHandler qZoneHandler = new QZoneSsoHandler(context,Constant.getQQAppId(), Constant.getQQAppKey());
			qZoneHandler.addToSocialSDK();
		}
	}

	/**
	 * 
	 * @param context
	 * 上下文
	 * @param platForm
	 * 平台SNS_SINA =0; SNS_WEIXIN=1; SNS_WEIXIN_CIRCLE=2; SNS_QQ=3; SNS_QZONE=4; SNS_SMS=5;
	 * @param bean
	 * 传送的消息，包含标题，图片，URL，内容
	 */
	private void shareContent(Activity context,SHARE_MEDIA platForm,ShareContentBean bean){
		// A null bean shares nothing and no callback fires. Otherwise getTargetURL must be
		// non-null for every platform except SMS, since it is dereferenced.
		if(bean!=null){
			// Resolved before the platform branch, so a bean with no image still gets the default
			// icon.
			UMImage umImage = getUMImage(context, bean.getImage());
			if(platForm == SHARE_MEDIA.WEIXIN){
				WeiXinShareContent wxShareContent = new WeiXinShareContent();
				wxShareContent.setTitle(bean.getTitle());
				wxShareContent.setShareContent(bean.getContent());
				// The URL is encoded with the default charset and decoded back as UTF-8 before
				// being set.
				wxShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL().getBytes(), "utf-8"));
				if(umImage != null){
					wxShareContent.setShareMedia(umImage);
				}
				umSocialService.setShareMedia(wxShareContent);
			}else if(platForm == SHARE_MEDIA.WEIXIN_CIRCLE){
				CircleShareContent circleShareContent = new CircleShareContent();
				circleShareContent.setTitle(bean.getTitle());
				circleShareContent.setShareContent(bean.getContent());
				circleShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL().getBytes(), "utf-8"));
				if(umImage != null){
					circleShareContent.setShareMedia(umImage);
				}
				umSocialService.setShareMedia(circleShareContent);
			}else if(platForm == SHARE_MEDIA.SINA){
				SinaShareContent sinaShareContent = new SinaShareContent();
				sinaShareContent.setTitle(bean.getTitle());
				sinaShareContent.setShareContent(bean.getContent());
				sinaShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL().getBytes(), "utf-8"));
				if(umImage != null){
					sinaShareContent.setShareMedia(umImage);
				}
				umSocialService.setShareMedia(sinaShareContent);
			}else if(platForm == SHARE_MEDIA.QZONE){
				QZoneShareContent qZoneShareContent = new QZoneShareContent();
				qZoneShareContent.setTitle(bean.getTitle());
				qZoneShareContent.setShareContent(bean.getContent());
				qZoneShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL().getBytes(), "utf-8"));
				if(umImage != null){
					qZoneShareContent.setShareMedia(umImage);
				}
				umSocialService.setShareMedia(qZoneShareContent);
			}else if(platForm == SHARE_MEDIA.QQ){
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle(bean.getTitle());
				qqShareContent.setShareContent(bean.getContent());
				qqShareContent.setTargetUrl(EncodingUtils.getString(bean.getTargetURL().getBytes(), "utf-8"));
				if(umImage != null){
					qqShareContent.setShareMedia(umImage);
				}
				umSocialService.setShareMedia(qqShareContent);
			}else if(platForm == SHARE_MEDIA.SMS){
				// SMS bypasses the service. The content text becomes the sms_body extra of a
				// composer intent started with request code Constant.RES_SEND_SMS, and the early
				// return skips postShare, so no listener is called.
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.putExtra("sms_body", bean.getContent());
				mIntent.setType("vnd.android-dir/mms-sms");
				context.startActivityForResult(mIntent, Constant.RES_SEND_SMS);
				return;
			}
			// Each callback is forwarded to the listener held at the moment it fires.
			umSocialService.postShare(context, platForm,new SocializeListeners.SnsPostListener() {

				@Override
				public void onStart() {
					if(onPostListener!=null){
						onPostListener.onStart();
					}
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode,
						SocializeEntity entity) {
					if(onPostListener!=null){
						onPostListener.onComplete(platform, stCode, entity);
					}
				}
			});
		}
	}
	private UMImage getUMImage(Context context, Object image) {
		
			UMImage umImage = null;
			// null or "" fall back to the icon_nomal drawable. Bitmap, String, File and Integer
			// each map to the matching UMImage constructor. Any other type returns null, and the
			// content is posted without an image.
			if (image == null || "".equals(image)) {
				umImage = new UMImage(context, R.drawable.icon_nomal);
			} else if (image instanceof Bitmap) {
				umImage = new UMImage(context, (Bitmap) image);
			} else if (image instanceof String) {
				umImage = new UMImage(context, (String) image);
			} else if (image instanceof File) {
				umImage = new UMImage(context, (File) image);
			} else if (image instanceof Integer) {
				umImage = new UMImage(context, (Integer) image);
			}
			return umImage;
	}

}
