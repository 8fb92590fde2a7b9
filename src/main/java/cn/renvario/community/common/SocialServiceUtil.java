/*
 * Holds one UMSocialService for the app, created on first request from UMServiceFactory with
 * Constant.LOGIN_STRING and kept in a static field, so every caller, such as ShareContentUtil,
 * configures and posts through the same service.
 */
package cn.renvario.community.common;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import cn.renvario.community.share.Constant;

public class SocialServiceUtil {
	
	private static UMSocialService umSocialService = null;
	
	private static SocialServiceUtil socialServiceUtil;
	
	private SocialServiceUtil(){}
	
	public static SocialServiceUtil getInstant(){
		if (socialServiceUtil == null) {
			socialServiceUtil = new SocialServiceUtil();
		}
		return socialServiceUtil;
	}
	public UMSocialService getUmSocialService() {
	    if(umSocialService==null){
	    	umSocialService = UMServiceFactory.getUMSocialService(Constant.LOGIN_STRING);
	    }
		return umSocialService;
	}

}
