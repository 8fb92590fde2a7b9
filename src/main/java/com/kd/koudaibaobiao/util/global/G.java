/*
 * Holds app-wide constants (preference keys, cached file names, a pool size, flags) together with
 * mutable static state that any screen can read or change, such as the resource base path, the
 * secondary tab index and the time of the last pause. An instance wraps a Context and carries the
 * current user record. The private login flag tracks that record, but only when the record is set
 * through setUserInfo.
 */
package com.kd.koudaibaobiao.util.global;

import android.content.Context;
import android.os.Environment;

import com.kd.koudaibaobiao.modules.user.usercenter.bean.UserInfoRecord;

import java.io.File;

/**
 * 存储需要用到的常量以及一些全局变量
 */
public class G {

	public static final String GLOBAL_CONFIG_KEY = "configVersion";
	public static final String GLOBAL_CONFIG_URL_KEY = "dataUrl";
	public static final String KEY_REOPEN_APP = "reopenApplication";
	public static final String KEY_FROM_BACKGROUND = "keyFromBackground";
	public static final String BANNER_ADV_TITLE = "bannerAdvTitle";
	public static final String BANNER_ADV_TOURL = "bannerAdvToUrl";
	public static final String HOME_ADV_TITLE = "advTitle";
	public static final String HOME_ADV_TOURL = "advToUrl";
	public static final String SPLASH_IMAGE_TITLE = "splashTitle";
	public static final String SPLASH_IMAGE_TOURL = "splashToUrl";
	public static final String BANNER_ADV_FILENAME = "adv_banner.png";
	public static final String HOME_ADV_FILENAME = "adv_index.png";
	public static final String SPLASH_IMAGE_FILENAME = "splash.9.png";
	public static final String GLOBAL_CONFIG_FILENAME = "global.cfg";
	public static final String APP_VERSION_SP_KEY = "dont_mock_the_oddest_key_name";
	public static final String HOME_INFO_UPDATED = "homeinfoupdated";
	/**是否使用Main2*/
	public static boolean isMain2Base = true;
	/**
	 * Has no initializer, so it stays null until some code assigns it; concatenating it before
	 * then produces the text "null" in the path.
	 */
	public static String globalFileBasePath;// 基线资源存储路径

	public static final int RESOURCE_THREAD_POOL_SIZE = 4;
	public static final boolean IS_DEBUG = false;
	/** 百度渠道为：baidu */
	public static String MARKET_NAME = "baidu";
	public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
	/**
	 * Starts at -1, below any list index, so code can tell that no secondary tab has been chosen
	 * yet.
	 */
	public static int firstTabIndex = -1;// 首页二级tab的索引
	public static final String SHARED_USERLIST_KEY = "userList";
	/**
	 * Static, so this flag and the timestamp below are one copy shared across the whole process,
	 * not per instance.
	 */
	public static boolean isFromPause = false;
	public static long pauseCurrentTime = 0;// 记录跳转外部页面的时间

	public static final String CRASH_ANGLE_HANDLER_EXPIRE_TIME = "CrashAngleHandlerExpireTime";

	/** 二级tab的channelId */
	public static String secondTabChannelId = "";

	/** 保险分类 */
	public static final String INSURANCE_CATEGORY_SP = "insuranceCategorySp";

	/**
	 * Both paths are computed once, at class load, from the external storage root and end with a
	 * separator so a file name can be appended directly; this one uses File's string form, while
	 * the next uses getAbsolutePath.
	 */
	public static String globalFilePath = Environment.getExternalStorageDirectory() + File.separator + "KoudaiBaoBiao_temp" + File.separator;
	public static String globalFilePathAbs = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "KoudaiBaoBiao_temp" + File.separator;

	public Context context;

	public G(Context context){
		this.context = context;
	}

	//用户信息
	private UserInfoRecord userInfo;//用户信息
	/**
	 * Starts false while userInfo is null and changes only inside setUserInfo.
	 */
	private boolean isLogin = false;

	/**
	 * @return the userInfo
	 */
	public UserInfoRecord getUserInfo() {
		return userInfo;
	}

	/**
	 * @param userInfo
	 *            the userInfo to set
	 */
	public void setUserInfo(UserInfoRecord userInfo) {
		// A non-null record marks the user as logged in and null marks them as logged out, so
		// passing null is how a logout clears both the record and the flag.
		if(userInfo != null){
			isLogin = true;
		}else{
			isLogin = false;
		}
		this.userInfo = userInfo;
	}



}
