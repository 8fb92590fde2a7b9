/*
 * Shows the page given by the "url" extra in a WebView, under a title bar whose back button closes
 * the screen.
 */
package com.kd.koudaibaobiao.modules.user.usercenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.controls.TitleView;

public class UserAgentActivity extends BaseActivity {

	private WebView wv_useragent;
	private TitleView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_useragent);

		String url = getIntent().getStringExtra("url");
		wv_useragent = (WebView) findViewById(R.id.wv_useragent);
		wv_useragent.loadUrl(url);
		title = (TitleView) findViewById(R.id.title);
		title.setTitle(R.string.register_title_2);
		// This replaces the resource title set on the line above with the "title" extra.
		title.setTitle(getIntent().getStringExtra("title"));
		
		title.setLeftImageButton(R.drawable.icon_back);
		title.setLeftTextButton("返回");
		title.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
