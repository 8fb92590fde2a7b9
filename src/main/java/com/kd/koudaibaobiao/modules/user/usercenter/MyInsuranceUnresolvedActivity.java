/*
 * Shows the user's ended policies as a pull-to-refresh list built on ListViewActivity. onCreate
 * sets the list URL and the inherited listView, otherContainer, itemList and listAdapter. It then
 * calls initListView, attaches the row click handler and calls initListContents last. getItemList,
 * an override of the base, turns a reply's projects array into Insurance rows. Tapping a row opens
 * either its payment page or the detail screen, and a RESULT_OK from the detail screen starts a
 * refresh.
 */
package com.kd.koudaibaobiao.modules.user.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.listviewactivity.ListViewActivity;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.adapter.InsuranceListAdapter;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.Insurance;
import com.kd.koudaibaobiao.util.Tool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已结束的保单：配置项 33 的保单列表，type=2，分页与出错处理由 ListViewActivity 完成。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MyInsuranceUnresolvedActivity extends ListViewActivity {
	// This request code lets onActivityResult recognise a result coming back from the detail
	// screen.
	private static final int REQUEST_CODE_DETAIL = 1001;
	private TitleView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_unresolved);
		parseUrl(33, "http://api.app-service.example/insurance/get-user-orders");
		// The query must be appended after parseUrl, which sets getListUrl, so type=2 is added to
		// whichever address parseUrl chose.
		getListUrl += "?type=2";

		title = (TitleView) findViewById(R.id.title);
		title.setTitle("已结束保单");
		title.setLeftImageButton(R.drawable.back);
		title.setLeftTextButton("返回");
		title.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (PullToRefreshListView) findViewById(R.id.lv_insurance_unresolved);
		otherContainer = (LinearLayout) findViewById(R.id.ll_insurance_unresolved_other);
		// The adapter is given this same list instance, and both are assigned before initListView
		// runs.
		itemList = new ArrayList<Insurance>();
		listAdapter = new InsuranceListAdapter(this, itemList);
		initListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				Insurance item = (Insurance) itemList.get(position - 1);
				// A row with show_pay_btn of 1 opens its pay_url in CommunityActivity with gotype
				// 1 and the pay title. Any other value opens the detail screen.
				if (item.getShow_pay_btn() == 1) {
					Intent payintent = new Intent(MyInsuranceUnresolvedActivity.this, CommunityActivity.class);
					payintent.putExtra("title", item.getPay_title());
					payintent.putExtra("gotype", 1);
					payintent.putExtra("url", item.getPay_url());
					startActivity(payintent);
				} else {
					Intent intent = new Intent(MyInsuranceUnresolvedActivity.this, MyInsuranceDetailActivty.class);
					intent.putExtra("order_status", item.getStatus());
					intent.putExtra("order_apply_url", item.getClaims_method());
					intent.putExtra("order_id", item.getInsurance_id());
					intent.putExtra("order_title", item.getTitle());
					intent.putExtra("platform", item.getPlatform());
					// Only this path is started for a result, so only a return from the detail
					// screen can trigger a reload.
					startActivityForResult(intent, REQUEST_CODE_DETAIL);
				}
			}
		});
		// initListContents runs last, once the URL, adapter and click listener are all in place.
		initListContents();
	}

	@Override
	protected List getItemList(JSONObject responseobj, Boolean isRefresh) {
		List<Insurance> pageList = new ArrayList<Insurance>();
		try {
			JSONArray dataArray = responseobj.getJSONArray("projects");
			for (int j = 0; j < dataArray.length(); j++) {
				JSONObject dataRoot = dataArray.getJSONObject(j);
				// id, title, byTheApplicant and show_pay_btn are required, because getString and
				// getInt throw when they are missing. The other fields fall back to "" or 0
				// through opt calls.
				pageList.add(new Insurance(
						dataRoot.getString("id"),
						dataRoot.getString("title"),
						dataRoot.getString("byTheApplicant"),
						dataRoot.optString("highestClaims"),
						dataRoot.optString("orderState"),
						dataRoot.optInt("status"),
						dataRoot.optString("claims_url"),
						dataRoot.optInt("platform"),
						dataRoot.getInt("show_pay_btn"),
						dataRoot.optString("pay_url"),
						dataRoot.optString("pay_title")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// One malformed row, or a missing projects array, discards the whole page: null is
			// returned instead of the rows parsed so far.
			return null;
		}
		return pageList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A policy changed in the detail screen: reload the list.
		if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
			// The pull view is reset and then set refreshing, but only for the detail request with
			// RESULT_OK. Any other request or result code leaves the list as it is.
			Tool.resetPullRefreshView(listView);
			listView.setLoadRefreshing();
		}
	}
}
