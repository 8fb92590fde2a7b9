/*
 * Starts the resend countdown as soon as the screen opens, because the previous screen has already
 * sent the first code. The resend and voice buttons both go through sendCode, which posts only the
 * phone and restarts the countdown on a code-0 reply. The register button checks the two inputs,
 * posts phone, code and password, and on success hands the reply's data to
 * LoginActivity.loginSucceeded before finishing. Both requests share errListener, which closes the
 * loading view. resendTimer is shared by the countdown, sendCode and onDestroy.
 */
package com.kd.koudaibaobiao.modules.user.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.controls.ClearEditText;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.net.http.HttpParams;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.utils.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：extra "phone" 已收到短信验证码；填写验证码和密码后提交到配置项 29（/user/register），
 * 回复与登录相同 {code:0, data:{uid, username, sessionid}}，随即登录。可重发短信（30）或语音验证码（32），
 * 协议页为配置项 31。
 */
public class RegisterPasswordActivity extends BaseActivity {
	private TitleView title;
	private TextView tvPhoneHint;
	private ClearEditText etCode;
	private TextView tvResend;
	private TextView tvVoice;
	private EditText etPassword;
	private TextView tvAgreement;
	private TextView tvRegister;
	/**
	 * The running countdown, kept so that a restart or onDestroy can cancel it; null until
	 * onCreate starts the first one.
	 */
	private CountDownTimer resendTimer;

	private String phone;
	private String registerUrl;
	private String resendCodeUrl;
	private String voiceCodeUrl;
	private String agreementUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_password);
		// A missing extra leaves phone null, which HttpParams.add later sends as an empty value.
		phone = getIntent().getStringExtra("phone");
		parseUrl();
		initView();
		initListener();
		// The first code was just sent by the previous screen.
		startResendCountDown();
	}

	/**
	 * Takes each URL from the global config once it has finished loading, then falls back to the
	 * G_URL constant for each one that is still blank. For example, a complete config with an
	 * empty register entry gives registerUrl = URL_POST_USER_REGISTER, and the other three still
	 * come from the config.
	 */
	private void parseUrl() {
		if (getApplicationContext().isGlobalConfCompleted()) {
			registerUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_POST_USER_REGISTER);
			resendCodeUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_POST_USER_REGGET_A);
			voiceCodeUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_POST_VOICE_TIME);
			agreementUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_GET_PAGE_AGREEMENT);
		}
		if (Tool.isBlank(registerUrl)) {
			registerUrl = G_URL.URL_POST_USER_REGISTER;
		}
		if (Tool.isBlank(resendCodeUrl)) {
			resendCodeUrl = G_URL.URL_POST_USER_REGGETCODE;
		}
		if (Tool.isBlank(voiceCodeUrl)) {
			voiceCodeUrl = G_URL.URL_POST_VOICE_TIME;
		}
		if (Tool.isBlank(agreementUrl)) {
			agreementUrl = G_URL.URL_GET_PAGE_AGREEMENT;
		}
	}

	private void initView() {
		title = (TitleView) findViewById(R.id.title);
		title.setTitle("设置密码");
		title.setLeftImageButton(R.drawable.icon_back);
		title.setLeftTextButton("返回");
		tvPhoneHint = (TextView) findViewById(R.id.tv_register_phone_hint);
		etCode = (ClearEditText) findViewById(R.id.et_register_code);
		tvResend = (TextView) findViewById(R.id.tv_register_resend);
		tvVoice = (TextView) findViewById(R.id.tv_register_voice);
		etPassword = (EditText) findViewById(R.id.et_register_password);
		tvAgreement = (TextView) findViewById(R.id.tv_register_agreement);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvPhoneHint.setText("验证码已发送至 " + Tool.changeMobile(phone));
	}

	private void initListener() {
		title.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCode(resendCodeUrl, "验证码已发送");
			}
		});
		tvVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendCode(voiceCodeUrl, "语音验证码已发送，请注意接听电话");
			}
		});
		tvAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterPasswordActivity.this, UserAgentActivity.class);
				intent.putExtra("url", agreementUrl);
				intent.putExtra("title", "用户服务协议");
				startActivity(intent);
			}
		});
		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * sentHint is final because the anonymous listener reads it. The loading view opened here is
	 * closed either by this listener or by errListener.
	 */
	private void sendCode(String url, final String sentHint) {
		ViewUtil.showLoading(this, "");
		HttpParams params = new HttpParams();
		params.add("phone", phone);
		sendHttpPost(url, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ViewUtil.hideLoading();
				// A missing code reads as -1, so it is handled like any error code: the server
				// message is shown and the countdown is left as it was.
				if (response.optInt("code", -1) == 0) {
					KdbbDialog.showBottomToast(sentHint);
					// Cancels any running countdown and disables the button for another 60 s.
					startResendCountDown();
				} else {
					dialog = KdbbDialog.showInformDialog(RegisterPasswordActivity.this, response.optString("message"));
				}
			}
		}, errListener);
	}

	/**
	 * The code is trimmed but the password is not, so spaces in the password are sent as typed.
	 * Only the first empty field is reported.
	 */
	private void register() {
		String code = etCode.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (TextUtils.isEmpty(code)) {
			KdbbDialog.showBottomToast("验证码不能为空");
			return;
		} else if (TextUtils.isEmpty(password)) {
			KdbbDialog.showBottomToast("密码不能为空");
			return;
		}
		Tool.hideSystemKeyboard(this);
		ViewUtil.showLoading(this, "正在注册...");
		HttpParams params = new HttpParams();
		params.add("phone", phone);
		params.add("code", code);
		params.add("password", password);
		sendHttpPost(registerUrl, params, registerListener, errListener);
	}

	private Response.Listener<JSONObject> registerListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ViewUtil.hideLoading();
			try {
				// Unlike sendCode's optInt, getInt and getJSONObject throw when "code" or "data"
				// is missing or of the wrong type; the catch then shows a generic network error
				// toast, and the screen stays open.
				if (response.getInt("code") == 0) {
					KdbbDialog.showBottomToast("注册成功");
					LoginActivity.loginSucceeded(RegisterPasswordActivity.this, response.getJSONObject("data"), phone);
					finish();
				} else {
					dialog = KdbbDialog.showInformDialog(RegisterPasswordActivity.this, response.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				KdbbDialog.showBottomToast("网络出错,请稍候再试");
			}
		}
	};

	/** Closes the loading view, then tells the failure as every screen does (BaseActivity's errorListener). */
	private Response.ErrorListener errListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ViewUtil.hideLoading();
			errorListener.onErrorResponse(error);
		}
	};

	/** A new code can be asked for after 60 s. */
	private void startResendCountDown() {
		// Cancelling first keeps two timers from writing the button text at the same time.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
		tvResend.setEnabled(false);
		// Runs 60 000 ms in 1 000 ms ticks. onTick shows the whole seconds left, e.g. 59 500 ms →
		// "(59)", since the division truncates. onFinish restores the text and re-enables the
		// button.
		resendTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tvResend.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
			}

			@Override
			public void onFinish() {
				tvResend.setText("重新发送");
				tvResend.setEnabled(true);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so it does not touch the views after the screen is gone.
		if (resendTimer != null) {
			resendTimer.cancel();
		}
	}
}
