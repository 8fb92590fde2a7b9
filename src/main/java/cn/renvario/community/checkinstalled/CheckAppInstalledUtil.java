/*
 * Reports whether the client app for a share target is on the device. A lazily created single
 * instance exposes isInstalled, which maps a platform index to a SHARE_MEDIA and asks that
 * platform's SSO handler.
 */
package cn.renvario.community.checkinstalled;

import android.app.Activity;

import cn.renvario.community.share.Constant;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class  CheckAppInstalledUtil {
	
	private static CheckAppInstalledUtil	instant;
	
	private CheckAppInstalledUtil() {
	
	}
	
	public static CheckAppInstalledUtil getInstant() {
		
		if (null == instant) {
			instant = new CheckAppInstalledUtil();
		}
		
		return instant;
	}
	
	/**
	 * 检查手机是否存在安装
	 */
	public boolean isInstalled (Activity aty,int platForm) {
		
		// platForm indexes Constant.shareMedias, so it must be 0 to 5; WEIXIN_CIRCLE, QZONE and
		// SMS match no branch below and yield false.
		SHARE_MEDIA platform = Constant.shareMedias[platForm];
		boolean checkFlag = false;
		if (platform == SHARE_MEDIA.QQ) {
			UMQQSsoHandler qqHandler = new UMQQSsoHandler(aty,Constant.QQ_APP_ID, Constant.QQ_APP_Key);
			checkFlag = qqHandler.isClientInstalled();
		}else if (platform == SHARE_MEDIA.WEIXIN) {
			UMWXHandler wxHandler = new UMWXHandler(aty,Constant.SHARE_APP_KEY, Constant.SHARE_APP_SECRET);
			checkFlag = wxHandler.isClientInstalled();
		}else if (platform == SHARE_MEDIA.SINA) {
			SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
			checkFlag = sinaSsoHandler.isClientInstalled();
		}
		return checkFlag;
	}
}
