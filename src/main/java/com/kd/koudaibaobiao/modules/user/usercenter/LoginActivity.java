/*
 * Signs the user in with a phone number and password. onCreate resolves the endpoint, fills in the
 * phone field, builds the saved-account drop-down and then wires the listeners. login() validates
 * the input and posts it, and loginListener passes the reply's data to loginSucceeded.
 * loginSucceeded writes the session, moves the account to the top of the saved list and posts
 * LoginEvent. The saved list lives as a JSON array among the session values: getSavedUsers reads
 * it and saveUser rewrites it. loginSucceeded is static and package-visible, so other screens in
 * this package can log a user in from a reply.
 */
package com.kd.koudaibaobiao.modules.user.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.controls.ClearEditText;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.events.LoginEvent;
import com.kd.koudaibaobiao.events.WebBackEvent;
import com.kd.koudaibaobiao.modules.user.usercenter.adapter.LoginMoreuserAdapter;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.UserInfoRecord;
import com.kd.koudaibaobiao.net.http.HttpParams;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号和密码提交到配置项 23（/user/login），回复 {code:0, data:{uid, username, sessionid}}。
 * 成功后记下账号（切换账号列表）并发出 LoginEvent；extra "toMain"="1" 时随后回到首页。
 */
public class LoginActivity extends BaseActivity {
	private TitleView title;
	private ClearEditText etPhone;
	private EditText etPassword;
	private ImageView ivMoreUser;
	private ListView lvMoreUser;
	private TextView tvLogin;

	private String loginUrl;
	private String toMain;
	private String userName;
	private List<String> userList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The endpoint is resolved before the listeners are wired, so loginUrl is set before the
		// login button can be pressed.
		parseUrl();
		initView();
		initListener();
	}

	private void parseUrl() {
		// The configured address is only read after the global configuration has loaded. If it has
		// not loaded, or the address is blank, the built-in address is used.
		if (getApplicationContext().isGlobalConfCompleted()) {
			loginUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_SERVICE_URL_LOGIN_KEY);
		}
		if (Tool.isBlank(loginUrl)) {
			loginUrl = G_URL.URL_POST_USER_LOGIN;
		}
	}

	private void initView() {
		title = (TitleView) findViewById(R.id.title);
		title.setTitle("登录");
		title.setLeftImageButton(R.drawable.icon_back);
		title.setLeftTextButton("返回");
		etPhone = (ClearEditText) findViewById(R.id.et_login_phone);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		ivMoreUser = (ImageView) findViewById(R.id.iv_login_moreuser);
		lvMoreUser = (ListView) findViewById(R.id.lv_login_moreuser);
		tvLogin = (TextView) findViewById(R.id.tv_login);

		// Only the exact string "1" later sends the user to MainActivity. A missing extra leaves
		// toMain null, and then the screen just closes.
		toMain = getIntent().getStringExtra("toMain");
		// The number handed over by the register screen wins over the last account used here.
		String phone = getIntent().getStringExtra("phone");
		if (Tool.isBlank(phone)) {
			// If neither the extra nor the stored value is present, the phone field stays empty.
			phone = SharePreferenceUtil.getInstance(this).getData("username");
		}
		if (!Tool.isBlank(phone)) {
			etPhone.setText(phone);
			etPhone.setSelection(phone.length());
		}

		userList.addAll(getSavedUsers());
		if (userList.size() > 0) {
			// The "new" row is only appended when saved accounts exist, so it is always the last
			// row. For example, saved ["a","b"] gives the rows ["a","b","new"].
			userList.add("new");
			lvMoreUser.setAdapter(new LoginMoreuserAdapter(this, userList));
			ivMoreUser.setVisibility(View.VISIBLE);
		} else {
			ivMoreUser.setVisibility(View.GONE);
		}
		// The drop-down starts hidden whatever it holds, and the arrow button toggles it.
		lvMoreUser.setVisibility(View.GONE);
	}

	private void initListener() {
		title.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// The screen finishes first, and then WebBackEvent tells subscribers that the user
				// left login through the back button.
				EventBus.getDefault().post(new WebBackEvent());
			}
		});
		ivMoreUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lvMoreUser.setVisibility(lvMoreUser.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// The "new" row handles its own click inside LoginMoreuserAdapter.
		lvMoreUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String user = userList.get(position);
				etPhone.setText(user);
				etPhone.setSelection(user.length());
				// The password is cleared because whatever is in the field was typed for the
				// previous account.
				etPassword.setText("");
				lvMoreUser.setVisibility(View.GONE);
			}
		});
		tvLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The phone number is kept in a field because the reply listener needs it after the
		// request returns.
		userName = etPhone.getText().toString().trim();
		// The password is not trimmed and is sent exactly as typed, so a password made only of
		// spaces passes the emptiness check.
		String password = etPassword.getText().toString();
		// The checks run in this order: empty phone, phone format, empty password. The first
		// failure shows its toast and nothing is sent.
		if (TextUtils.isEmpty(userName)) {
			KdbbDialog.showBottomToast("手机号码不能为空");
			return;
		} else if (!Tool.isMobileNO(userName)) {
			KdbbDialog.showBottomToast("手机号码输入不正确");
			return;
		} else if (TextUtils.isEmpty(password)) {
			KdbbDialog.showBottomToast("密码不能为空");
			return;
		}
		Tool.hideSystemKeyboard(this);
		ViewUtil.showLoading(this, "正在登录...");
		HttpParams params = new HttpParams();
		params.add("username", userName);
		params.add("password", password);
		sendHttpPost(loginUrl, params, loginListener, loginErrListener);
	}

	private Response.Listener<JSONObject> loginListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ViewUtil.hideLoading();
			try {
				// A missing or non-numeric code makes getInt throw, which lands in the catch and
				// shows the network-error toast. Any other non-zero code shows the server's
				// message instead.
				if (response.getInt("code") == 0) {
					// A code 0 reply without a data object also throws here, before any session
					// value is written.
					loginSucceeded(LoginActivity.this, response.getJSONObject("data"), userName);
					if ("1".equals(toMain)) {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						// CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and
						// removes the activities stacked above it, instead of starting a second
						// copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					// The screen finishes in both cases; when toMain is "1", the main screen has
					// already been started.
					finish();
				} else {
					dialog = KdbbDialog.showInformDialog(LoginActivity.this, response.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				KdbbDialog.showBottomToast("网络出错,请稍候再试");
			}
		}
	};

	/** Closes the loading view, then tells the failure as every screen does (BaseActivity's errorListener). */
	private Response.ErrorListener loginErrListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ViewUtil.hideLoading();
			errorListener.onErrorResponse(error);
		}
	};

	/**
	 * A login or register reply's data {uid, username, sessionid} logs the user in: the session
	 * keeps the state (app.logout clears it), the account joins the saved list, and LoginEvent lets
	 * EventController store the id and cookies.
	 */
	static void loginSucceeded(Activity activity, JSONObject data, String phone) throws JSONException {
		// An absent or blank username falls back to the number typed on this screen.
		String username = data.optString("username");
		if (Tool.isBlank(username)) {
			username = phone;
		}
		// uid and sessionid are required. If either is missing, getString throws JSONException to
		// the caller, and no session value, saved account or event is written.
		String uid = data.getString("uid");
		String sessionid = data.getString("sessionid");
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("isLogin", "1");
		vals.put("sessionid", sessionid);
		vals.put("uid", uid);
		vals.put("username", username);
		// The session is written before saveUser and the event, so LoginEvent handlers already see
		// the user as logged in.
		KDBBApplication.app.getSession().set(vals);
		saveUser(username);
		EventBus.getDefault().post(new LoginEvent(activity, new UserInfoRecord(username, uid, sessionid)));
	}

	/** The saved accounts, newest first, as a JSON array under G.SHARED_USERLIST_KEY. */
	private static List<String> getSavedUsers() {
		List<String> users = new ArrayList<String>();
		// A blank value gives an empty list. Text that is not a JSON array also gives an empty
		// list, and a bad element keeps the entries read before it.
		String saved = KDBBApplication.app.getSessionVal(G.SHARED_USERLIST_KEY);
		if (!Tool.isBlank(saved)) {
			try {
				JSONArray array = new JSONArray(saved);
				for (int i = 0; i < array.length(); i++) {
					users.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return users;
	}

	private static void saveUser(String username) {
		List<String> users = getSavedUsers();
		// Removing the name first keeps each account once, and inserting at 0 makes it the newest.
		// For example, from ["a","b"], saving "b" gives ["b","a"] and saving "c" gives
		// ["c","a","b"].
		users.remove(username);
		users.add(0, username);
		KDBBApplication.app.setSessionVal(G.SHARED_USERLIST_KEY, new JSONArray(users).toString());
	}
}
