/*
 * Loads the app's global configuration. updateConf asks the server for settings newer than the
 * version held in the session, and this object receives the answer through its own listener
 * methods. A reply with code 0 is copied key by key into a ConfigManager and written to the config
 * file. Any other reply, a parse error or a network error instead restores that file. Either way
 * updateLocalConf ends by calling completeListener, after which getConfVal and getActionUrl read
 * from globalConfiger. updateConf also fetches an insurance category list and stores the raw JSON
 * array in the session.
 */
package com.kd.koudaibaobiao.util.global;

import android.util.Log;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.net.http.HttpRequestGet;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.config.ConfigManager;
import com.galvovo.framework.http.volley.DefaultRetryPolicy;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigService implements Response.Listener<JSONObject>,Response.ErrorListener 
{
	private String filesPath;
	public String confPath;

	/**
	 * Called once at the end of every updateLocalConf, whatever the outcome, so it must be
	 * non-null before any reply arrives.
	 */
	public ConfigCompleteListener completeListener;

	// 配置版本号
	private String version;
	/**
	 * Set by the response handlers; updateLocalConf uses it to choose between saving the fetched
	 * config and restoring the saved file.
	 */
	private boolean isNew = false;

	/**
	 * Null until updateConf first runs, which keeps isReady and isCompleted false. updateLocalConf
	 * replaces it with a restored or empty manager whenever it does not save.
	 */
	private ConfigManager globalConfiger; // 全局配置管理对象

	// 取配置
	private String confUrl = "http://api.finapp.example/app/config";

	/**
	 * 配置结束消息监听接口
	 */
	public interface ConfigCompleteListener {
		public void configComplete();
	}

	public GlobalConfigService(String filesPath,
			ConfigCompleteListener completeListener) {
		super();
		this.filesPath = filesPath;
		// The config file path is confPath followed directly by G.GLOBAL_CONFIG_FILENAME, so no
		// separator is added after this segment.
		this.confPath = this.filesPath + "/conf";
		this.completeListener = completeListener;
	}

	
	public void updateConf() {
		
		// On first launch the stored version is reset to "0", so the request carries version 0
		// instead of any earlier stored value.
		if(KDBBApplication.app.isFirstIn()){
			KDBBApplication.app.setSessionVal(G.GLOBAL_CONFIG_KEY, "0");			
		}
		
		// The manager must exist before the request is queued because onResponse writes into it
		// directly; later calls keep the existing one.
		if (globalConfiger == null) {
			Log.d("globalConfiger", "new ConfigManager");
			globalConfiger = new ConfigManager();
			globalConfiger.setStatus(0);
		}
		
		String confVersion = KDBBApplication.app.getSessionVal(G.GLOBAL_CONFIG_KEY);
		// A missing or empty session value is also treated as version "0".
		if(confVersion == null || confVersion.isEmpty()){
			confVersion = "0";
		}
	
		setVersion(confVersion);
		
		String url = Tool.getUrl(confUrl + "?configVersion=" + getVersion());
		HttpRequestGet httpRequest = new HttpRequestGet(url, GlobalConfigService.this, GlobalConfigService.this);
		// 5000 ms timeout, no retries and a backoff multiplier of 1.0, so a single failed attempt
		// goes straight to onErrorResponse.
		httpRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		// This object is both the success and the error listener, so the reply ends in onResponse
		// or onErrorResponse, and either one then runs updateLocalConf.
		RequestManager.addRequest(httpRequest, this);
		
		//保险产品分类列表地址
		String getChannelCategoryUrl = KDBBApplication.app.getConfVal(G_URL.GCK_API_GET_NAVIAGTION_VERSION);
		// Falls back to the built-in navigation address when the app's config value is blank.
		if(Tool.isBlank(getChannelCategoryUrl)){
			getChannelCategoryUrl = "http://api.finapp.example/app-navigation/get-new-navigation-version";
		}
		// The query always asks for navigation version 0 with type 4.
		getChannelCategoryUrl = Tool.getUrl(getChannelCategoryUrl + "?navigationConfigVersion=0&type=4");
		HttpRequestGet httpRequestInsuranceChannel = new HttpRequestGet(getChannelCategoryUrl, getInsuranceListListener, new ProductChannelCategoryListErrorListener());
		httpRequestInsuranceChannel.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
		RequestManager.addRequest(httpRequestInsuranceChannel, this);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getConfVal(int key) {
		// Returns "" until the manager reports ready, so callers get an empty string before
		// loading finishes.
		if (isReady()) {
			return globalConfiger.getString(key);
		} else {
			return "";
		}
	}

	public boolean isReady() {
		if (globalConfiger == null) {
			return false;
		} else {
			return this.globalConfiger.isReady();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// 配置请求失败，仅有本地缓存可用
		setNew(false);
		// With isNew cleared, updateLocalConf restores the config file written by an earlier
		// successful fetch.
		updateLocalConf();
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			// Code 0 marks a reply carrying a newer configuration. Any other code keeps nothing
			// from the reply, and the saved file is restored instead.
			if (response.getInt("code") == 0) {
				// 更新了
				setNew(true);
				// getLong throws JSONException when the version field is missing, which sends the
				// whole reply to the catch branch.
				globalConfiger.setVersion(response.getLong(G.GLOBAL_CONFIG_KEY));
				// optString yields "" for a missing field, so absent values are stored as empty
				// strings rather than failing.
				globalConfiger.putValue(G_URL.GCK_VAL_APP_TELE,
						response.optString("callCenter"));
				globalConfiger.putValue(G_URL.GCK_VAL_SHOW_LANCH_IMG, response.optString("showLaunchImgArd"));
				
				//url
				JSONObject actionNode = response.getJSONObject(G.GLOBAL_CONFIG_URL_KEY);
				globalConfiger.putValue(G_URL.GCK_API_GET_NAVIAGTION_VERSION, actionNode.optString("getNewNavigationVersion"));
				globalConfiger.putValue(G_URL.GCK_API_APP_DEVICE_REPORT, actionNode.optString("appDeviceReport"));
				globalConfiger.putValue(G_URL.GCK_API_GET_RED_DOT_INFO, actionNode.optString("pageReddotInfo"));
				globalConfiger.putValue(G_URL.GCK_API_GET_XG_PUSH_MESSAGE, actionNode.optString("msgpush"));
				globalConfiger.putValue(G_URL.GCK_VAL_SHOW_ADV_IMG, response.optString("showIndexAdvArd"));
				globalConfiger.putValue(G_URL.GCK_VAL_SHOW_BANNER_ADV_IMG, response.optString("showBannerAdvArd"));
				globalConfiger.putValue(G_URL.GCK_API_GET_PAGE_FXBZJ, actionNode.optString("pageFxbzj"));
				globalConfiger.putValue(G_URL.GCK_API_GET_APP_UPGRADE, actionNode.optString("appUpgrade"));
				globalConfiger.putValue(G_URL.GCK_API_GET_PAGE_POP_BOX, actionNode.optString("pagePopBox"));
				globalConfiger.putValue(G_URL.GCK_API_GET_NEW_HOME_INFO, actionNode.optString("insuranceIndex"));
				globalConfiger.putValue(G_URL.GCK_API_GET_PAGE_KOUDAI_BBS, actionNode.optString("pageKoudaiBbs"));
				globalConfiger.putValue(G_URL.GCK_API_GET_APPMARKETLIST, actionNode.optString("appMarketList"));
				
				globalConfiger.putValue(G_URL.GCK_API_GET_LOGOUT, actionNode.optString("userLogout"));
				globalConfiger.putValue(G_URL.GCK_API_GET_PAGE_NOTICE_LIST, actionNode.optString("pageNoticeList"));
				globalConfiger.putValue(G_URL.GCK_API_POST_PAGE_DETAIL, actionNode.optString("pageDetail"));
				globalConfiger.putValue(G_URL.GCK_API_SERVICE_URL_LOGIN_KEY, actionNode.optString("userLogin"));
				globalConfiger.putValue(G_URL.GCK_API_GETUSERSTATE_NOLOGIN_KEY, actionNode.optString("userState"));
				globalConfiger.putValue(G_URL.GCK_API_POST_USER_RESET_PASSWORD_CODE, actionNode.optString("userResetPwdCode"));
				globalConfiger.putValue(G_URL.GCK_API_POST_USER_VERIFY_RESET_PASSWORD, actionNode.optString("userVerifyResetPassword"));
				globalConfiger.putValue(G_URL.GCK_API_POST_USER_RESET_PASSWORD, actionNode.optString("userResetPassword"));
				globalConfiger.putValue(G_URL.GCK_API_POST_USER_RESET_PAY_PASSWORD, actionNode.optString("userResetPaypassword"));
				globalConfiger.putValue(G_URL.GCK_API_POST_USER_REGGETCODE, actionNode.optString("userRegGetCode"));
				globalConfiger.putValue(G_URL.GCK_API_POST_USER_REGISTER, actionNode.optString("userRegister"));
				// Reads the same userRegGetCode field as GCK_API_POST_USER_REGGETCODE, so both
				// keys hold the same URL.
				globalConfiger.putValue(G_URL.GCK_API_POST_USER_REGGET_A, actionNode.optString("userRegGetCode"));
				globalConfiger.putValue(G_URL.GCK_API_GET_PAGE_AGREEMENT, actionNode.optString("pageAgreement"));
				globalConfiger.putValue(G_URL.GCK_API_POST_VOICE_TIME, actionNode.optString("userRegGetAudioCode"));
				globalConfiger.putValue(G_URL.GCK_API_GET_INSURANCE_USERORDER_LIST, actionNode.optString("insuranceGetUserOrders"));
				// Reads the same pageKoudaiBbs field as GCK_API_GET_PAGE_KOUDAI_BBS.
				globalConfiger.putValue(G_URL.GCK_API_GET_INSURANCE_BBS_INDEX, actionNode.optString("pageKoudaiBbs"));
				globalConfiger.putValue(G_URL.GCK_API_GET_INSURANCE_SUCCESS_UP, actionNode.optString("successUp"));
				globalConfiger.putValue(G_URL.GCK_API_GET_INSURANCE_ORDER_DETAIL, actionNode.optString("insuranceOrderDetail"));
				globalConfiger.putValue(G_URL.GCK_API_GET_INSURANCE_SEND_ORDER, actionNode.optString("insuranceSendOrder"));
				globalConfiger.putValue(G_URL.GCK_API_GET_INSURANCE_JUMP_INFO, actionNode.optString("insuranceDetailUrl"));
				globalConfiger.putValue(G_URL.GCK_API_GET_INSURANCE_CANCLE_ORDER, actionNode.optString("insuranceCancleOrder"));
				globalConfiger.putValue(G_URL.GCK_API_GET_ABOUT_KOUDAI, actionNode.optString("pageAboutKoudai"));
				globalConfiger.putValue(G_URL.GCK_API_GET_MORE_INTRO, actionNode.optString("insuranceIntro"));
			} else {
				// 未更新
				setNew(false);

			}
		} catch (JSONException e) {
			// 配置接口未能正确处理请求，仅有本地缓存可用
			globalConfiger.setStatus(3);
			// Status 3 is set here, but with isNew false updateLocalConf replaces this manager
			// with a freshly restored one anyway.
			setNew(false);
			e.printStackTrace();
		}
		// Runs after every parsed or failed reply, so completeListener fires once per delivered
		// response.
		updateLocalConf();

	}

	/**
	 * 更新本地的配置
	 */
	public void updateLocalConf() {
		ConfigManager localConfigManager;
		try {
			// 根据isNew()状态选择性更新本地
			if (isNew()) {
				// 已更新
				// 清空原配置
				clearConfigFile();
				// 写入新配置
				globalConfiger.save(this.confPath
						+ G.GLOBAL_CONFIG_FILENAME);
				// Status 2 here is the same status given to a successfully restored file.
				globalConfiger.setStatus(2);
				// Storing the saved version in the session makes the next updateConf send it as
				// configVersion.
				KDBBApplication.app.setSessionVal(G.GLOBAL_CONFIG_KEY, String.valueOf(globalConfiger.getVersion()));
			} else {
				// 未更新
				localConfigManager = new ConfigManager();
				// 检测本地配置
				boolean isLocalAvailable = localConfigManager.restore(this.confPath + G.GLOBAL_CONFIG_FILENAME);
				// A restore that fails gives status 3, which leaves getActionUrl and getConfVal
				// returning "" as long as their checks report not ready.
				if (isLocalAvailable) {
					localConfigManager
							.setStatus(2);
				} else {
					localConfigManager
							.setStatus(3);
				}
				// The previous manager, including any values partly filled before a parse error,
				// is discarded here.
				globalConfiger = localConfigManager;
			}
		} catch (Exception e) {
			// 运行出错导致配置不可用
			e.printStackTrace();
			// Any exception, including one thrown by save, leaves an empty manager with status 3.
			localConfigManager = new ConfigManager();
			localConfigManager.setStatus(3);
			globalConfiger = localConfigManager;
		}
		
		// Called on every path, including fallbacks, so listeners learn the outcome only through
		// isCompleted or isReady.
		completeListener.configComplete();
		
	}

	private void clearConfigFile() {
		File filetoClear = new File(this.confPath + G.GLOBAL_CONFIG_FILENAME);
		// The result of delete is ignored; save runs next either way.
		filetoClear.delete();
	}

	/**
	 * 供外部获取url
	 */
	public String getActionUrl(int conf_key) {
		// Unlike getConfVal this checks isCompleted; both return "" until their check passes.
		if (isCompleted()) {
			return this.globalConfiger.getString(conf_key);
		} else {
			return "";
		}
	}

	/**
	 * 配置是否准备完毕
	 */
	public boolean isCompleted() {
		if (globalConfiger == null) {
			return false;
		} else {
			return this.globalConfiger.isComplete();
		}
	}

	/**
	 * 获取保险产品分类列表失败回调
	 */
	private class ProductChannelCategoryListErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}
	
	/**
	 * Stores the channelCategory array as JSON text in the session when the reply code is 1, or an
	 * empty string when that array is absent. Other codes change nothing, and exceptions are only
	 * printed.
	 */
	private Response.Listener<JSONObject> getInsuranceListListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 1) {
					JSONArray horizontalInsuranceJA = response.optJSONArray("channelCategory");
					if(horizontalInsuranceJA!=null){
						KDBBApplication.app.getSession().set(G.INSURANCE_CATEGORY_SP, String.valueOf(horizontalInsuranceJA));
					}else{
						KDBBApplication.app.getSession().set(G.INSURANCE_CATEGORY_SP, "");
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
		}
	};
}
