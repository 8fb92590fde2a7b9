/*
 * Collects a phone number, checks it, and posts it to the register-code endpoint; the response
 * code decides whether the password step or the login screen opens next. onCreate resolves the
 * endpoint first, then binds views and listeners, then registers with EventBus so that a
 * RefreshUIEvent can close this screen; onDestroy unregisters. The text watcher enables Next only
 * while the trimmed input is exactly 11 characters.
 */
package com.kd.koudaibaobiao.modules.user.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.controls.ClearEditText;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.events.RefreshUIEvent;
import com.kd.koudaibaobiao.events.WebBackEvent;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.RegisterPhoneRequestBean;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RegisterPhoneActivity extends BaseActivity {
	private TitleView title;
	private ClearEditText etPhoneNumber;
	/**
	 * Set when Next is tapped and read later by the asynchronous callback, which puts it into the
	 * next screen's "phone" extra.
	 */
	private String userName;
	private TextView tvNext;
	
	private String verifycodeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_phone);
		parseUrl();
		initView();
		initLisenter();
		EventBus.getDefault().register(this);
	}

	private void parseUrl() {
		// The URL is read from the global config only once that config is complete; if it is not,
		// or the value is blank, the fixed address below is used.
		if (getApplicationContext().isGlobalConfCompleted()){
		verifycodeUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_POST_USER_REGGETCODE);
		}
		if(Tool.isBlank(verifycodeUrl)){
			verifycodeUrl="http://api.app-service.example/user/reg-get-code";
		}
	}
	private void initView(){
		title = (TitleView)findViewById(R.id.title);
		title.setTitle("口袋保镖");
		title.setLeftImageButton(R.drawable.icon_back);
		title.setLeftTextButton("返回");
		etPhoneNumber = (ClearEditText)findViewById(R.id.et_phone_number);
		tvNext = (TextView)findViewById(R.id.tv_next);
		
		RelativeLayout.LayoutParams tvNextLayoutParams = (RelativeLayout.LayoutParams) tvNext.getLayoutParams();
		// The top margin is 4.4% of the screen height, e.g. 1920 px * 0.176 / 4 = 84.48, truncated
		// to 84 px.
		tvNextLayoutParams.topMargin = (int)(ViewUtil.getScreenHeight(this) * 0.176/4);
		tvNext.setLayoutParams(tvNextLayoutParams);
	}
	
	public void initLisenter(){
		title.showLeftButton(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// WebBackEvent is posted only on the title's back button, not on the system back
				// key.
				EventBus.getDefault().post(new WebBackEvent());
			}
		});
		etPhoneNumber.addTextChangedListener(phoneNumberWatcher);
		tvNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The input is trimmed before both checks, so spaces alone count as empty.
				userName = etPhoneNumber.getText().toString().trim();
				if(TextUtils.isEmpty(userName)){
					KdbbDialog.showBottomToast("手机号码不能为空");
					return;
				}
				else if(!StringUtil.isMobileNO(userName)){
					KdbbDialog.showBottomToast("手机号码输入不正确");
					return;
				}
				ViewUtil.showLoading(RegisterPhoneActivity.this, "");
				RegisterPhoneRequestBean bean = new RegisterPhoneRequestBean();
				bean.setPhone(userName);
				// The request is asynchronous; both callbacks hide the loading view that was shown
				// just before.
				getHttp().onPostRequest(verifycodeUrl, bean, new HttpResultInterface() {
					@Override
					public void onSuccess(String result) {
						ViewUtil.hideLoading();
						try {
							JSONObject response = new JSONObject(result);
							// Code 0 moves on to the password step and 1001 sends the number to
							// login with "toMain" set to "1"; any other code only hides the
							// loading view.
							if(response.getInt("code") == 0){
								KdbbDialog.showBottomToast("验证码已发送");
								Intent intent = new Intent(RegisterPhoneActivity.this, RegisterPasswordActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("phone", userName);
								startActivity(intent);
							}else if(response.getInt("code") == 1001){
								KdbbDialog.showBottomToast("手机号已经注册，直接登录");
								Intent intent=new Intent(RegisterPhoneActivity.this, LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("phone", userName);
								intent.putExtra("toMain", "1");
								startActivity(intent);
							}
							
						} catch (Exception e) {
							KdbbDialog.showBottomToast("网络出错,请稍候再试");
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailed(HttpError error) {
						ViewUtil.hideLoading();
						ViewUtil.showAlertDialog(RegisterPhoneActivity.this, 0, "提示", error.getErrMessage(), "确定", null, null);
					}
				});
				// The keyboard is hidden as soon as the request is sent, without waiting for the
				// reply.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etPhoneNumber.getWindowToken(), 0);
			}
		});
	}
	
	private TextWatcher phoneNumberWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			if(etPhoneNumber.getText().toString().trim().length() == 11){
				tvNext.setEnabled(true);
			}else{
				tvNext.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * Another screen can close this one by posting RefreshUIEvent on the default bus.
	 */
	public void onEventMainThread(RefreshUIEvent event){
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
