/*
 * Gives activity subclasses a shared way to show a loading, no-data or network-error placeholder
 * inside a container they pass in. onCreate inflates each placeholder view once and keeps it in a
 * field. setViewVisibility then empties the container and adds the view matching the status, or
 * hides the container. Tapping the retry text or the no-data view calls the subclass's reload.
 */
package com.kd.koudaibaobiao.component.listviewactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;

public abstract class NetActivity extends BaseActivity {
	
	public enum STATUS{
		STATUS_EMPTY,
		STATUS_LOADING,
		STATUS_NO_DATA,
		STATUS_NO_NETWORK,
		STATUS_ERR_NETWORK,
		//normal
		STATUS_OK
	}
	
	private View contentContainer;
	private TextView netWorkLoad,netWorkText;
	private RelativeLayout networkDisabledLayout,nodataLayout;
	private LinearLayout progressView;
	
	/**
	 * Each placeholder is a single inflated instance, so only one container at a time should be
	 * showing it. The container is emptied first so at most one placeholder is shown.
	 */
	protected void setViewVisibility(ViewGroup v,final STATUS status){
		v.setVisibility(View.VISIBLE);
		v.removeAllViews();
		switch (status) {
		// Both EMPTY and OK leave the container hidden and empty.
		case STATUS_EMPTY:
			v.setVisibility(View.GONE);
			break;
		case STATUS_LOADING:
			v.addView(progressView);
			break;
		case STATUS_NO_DATA:
			v.addView(nodataLayout);
			break;
		case STATUS_NO_NETWORK:
			v.addView(networkDisabledLayout);
			// Both network states reuse one layout, and only its label text differs.
			netWorkText.setText("网络未连接");
			break;
		case STATUS_ERR_NETWORK:
			v.addView(networkDisabledLayout);
			netWorkText.setText("网络出错");
			break;
		case STATUS_OK:
			v.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The placeholder fields stay null until this runs, so setViewVisibility must not be
		// called before onCreate.
		initView();
	}
	
	private void initView(){
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent, so the view can be attached later to whatever container the
		// caller passes.
		progressView = (LinearLayout)inflater.inflate(R.layout.loading_view, null);
		networkDisabledLayout = (RelativeLayout)inflater.inflate(R.layout.network_disabled, null);
		netWorkLoad = (TextView)networkDisabledLayout.findViewById(R.id.networkload);
		netWorkLoad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				reload();
			}
		});
		netWorkText = (TextView)networkDisabledLayout.findViewById(R.id.networktext);
		nodataLayout = (RelativeLayout)inflater.inflate(R.layout.no_data, null);
		nodataLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				reload();
			}
		});
	}

	protected abstract void reload();

}
