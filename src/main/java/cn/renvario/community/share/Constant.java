/*
 * Holds share descriptors, the WEIXIN and QQ app credentials and the platform index table.
 * initShareKeys sets the credentials in memory and writes them to private preferences. The getters
 * return the in-memory value and reload from those preferences only when it is empty. PLAT_FORM
 * numbers are indexes into shareMedias, which turns them into SHARE_MEDIA values for the share
 * code.
 */
package cn.renvario.community.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class Constant {
	
	public static final String SHAKE_STRING = "com.umeng.shake";
	
	public static final String LOGIN_STRING = "com.umeng.login-share";
	
	public static final String SHARE_STRING = "com.umeng.share";
	
	
	public static String SHARE_APP_KEY = "YOUR_WEIXIN_APP_ID";
	
	public static String SHARE_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	
	public static String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
    public static String QQ_APP_Key = "YOUR_QQ_APP_KEY";
    
    /**
     * Request code passed to startActivityForResult when the SMS composer is opened.
     */
    public static int RES_SEND_SMS=18;
    
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

	/**
	 * Each value must equal the position of its SHARE_MEDIA in shareMedias, e.g. QQ = 3 selects
	 * shareMedias[3] = SHARE_MEDIA.QQ.
	 */
	public static class PLAT_FORM {

		public static int SINA = 0;
		
		public static int WEIXIN = 1;
		
		public static int WEIXIN_CIRCLE = 2;

		public static int QQ = 3;

		public static int QZONE = 4;

		public static int SMS = 5;
		
	}
	
public class PayChannel{
		
		/**
		 * 银联
		 */
		public static final int UnitPay =1;
		
		/**
		 * 微信
		 */
		public static final int WXPay=2;
		
		/**
		 * 支付宝呼起支付控件
		 */
		public static final int AliPay=3;
		/**
		 * 支付宝web页
		 */
		public static final int AliWebPay=4;
		
		
	}

	public static SHARE_MEDIA[]	shareMedias	= { SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN,
			SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS };
	/*获取用户输入的QQ，微信key*/
	public static void initShareKeys(Context mContext,String shareAppKey,String shareAppSecret,String qqAppId,String qqAppKey){
		SHARE_APP_KEY = shareAppKey;
		SHARE_APP_SECRET = shareAppSecret;
		QQ_APP_ID = qqAppId;
		QQ_APP_Key = qqAppKey;
		// commit writes the four keys synchronously; the preferences object is kept for the
		// getters' fallback reads.
		sharedPreferences = mContext.getSharedPreferences("PlatFormKeys", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		editor.putString("shareAppKey", shareAppKey);
		editor.putString("shareAppSecret", shareAppSecret);
		editor.putString("qqAppId", qqAppId);
		editor.putString("qqAppKey", qqAppKey);
		editor.commit();
	}
	public static String getShareAppKey() {
		// TextUtils.isEmpty treats null and "" alike; a missing key reads back as "".
		if(TextUtils.isEmpty(SHARE_APP_KEY)){
			SHARE_APP_KEY = sharedPreferences.getString("shareAppKey", "");
		}
		return SHARE_APP_KEY;
	}
	public static String getShareAppSecret() {
		if(TextUtils.isEmpty(SHARE_APP_SECRET)){
			SHARE_APP_SECRET = sharedPreferences.getString("shareAppSecret", "");
		}
		return SHARE_APP_SECRET;
	}
	public static String getQQAppId() {
		if(TextUtils.isEmpty(QQ_APP_ID)){
			QQ_APP_ID = sharedPreferences.getString("qqAppId", "");
		}
		return QQ_APP_ID;
	}
	public static String getQQAppKey() {
		if(TextUtils.isEmpty(QQ_APP_Key)){
			QQ_APP_Key = sharedPreferences.getString("qqAppKey", "");
		}
		return QQ_APP_Key;
	}

}
