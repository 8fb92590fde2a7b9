/*
 * Sends a written suggestion to the server. onCreate resolves the endpoint once. The submit button
 * then checks the text, hides the keyboard, shows a loading view and posts the content. The
 * success listener and the error listener each close the loading view before reporting, and only a
 * reply with code 0 closes the screen.
 */
package com.kd.koudaibaobiao.modules.more.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.net.http.HttpParams;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.utils.ViewUtil;

import org.json.JSONObject;

/**
 * 意见反馈：留言 content 提交到配置项 22（/page/add-suggest），回复 {code, message}。
 */
public class FeedBackActivity extends BaseActivity {
	private TitleView title;
	private EditText etContent;
	private TextView tvSubmit;
	private String suggestUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The endpoint must be resolved here, before any submit is possible, because the click
		// handler posts to suggestUrl as it stands.
		parseUrl();
		initView();
	}

	private void parseUrl() {
		// The configured address is only read once the global configuration has loaded. If it has
		// not loaded, or the address is blank, the built-in address is used.
		if (getApplicationContext().isGlobalConfCompleted()) {
			suggestUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_POST_PAGE_ADD_SUGGEST);
		}
		if (Tool.isBlank(suggestUrl)) {
			suggestUrl = G_URL.URL_POST_PAGE_ADD_SUGGEST;
		}
	}

	private void initView() {
		title = (TitleView) findViewById(R.id.title);
		title.setTitle("意见反馈");
		title.setLeftImageButton(R.drawable.icon_back);
		title.setLeftTextButton("返回");
		title.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etContent = (EditText) findViewById(R.id.et_feedback_content);
		tvSubmit = (TextView) findViewById(R.id.tv_feedback_submit);
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input of only spaces or newlines counts as empty
				// and nothing is sent.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					KdbbDialog.showBottomToast("请输入您的意见或建议");
					return;
				}
				Tool.hideSystemKeyboard(FeedBackActivity.this);
				ViewUtil.showLoading(FeedBackActivity.this, "正在提交...");
				HttpParams params = new HttpParams();
				params.add("content", content);
				sendHttpPost(suggestUrl, params, suggestListener, errListener);
			}
		});
	}

	private Response.Listener<JSONObject> suggestListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			ViewUtil.hideLoading();
			// A reply with no numeric code reads as -1. That case, like any code other than 0 or
			// -2, shows the server's message in a dialog.
			int code = response.optInt("code", -1);
			if (code == 0) {
				KdbbDialog.showBottomToast("提交成功，感谢您的反馈");
				finish();
			} else if (code == -2) {
				// Code -2 opens the login dialog instead of showing the server's message.
				dialog = KdbbDialog.showLoginDialog(FeedBackActivity.this);
			} else {
				dialog = KdbbDialog.showInformDialog(FeedBackActivity.this, response.optString("message"));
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
}
