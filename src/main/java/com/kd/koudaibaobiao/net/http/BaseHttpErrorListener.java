package com.kd.koudaibaobiao.net.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;

import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshBase;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;

/**
 * Shared handling of a failed request: closes the progress dialog and its timeout (handler
 * messages 1 and 1001), ends the pull-to-refresh view, and reports "no network" apart from other
 * errors, through the HttpErrorInterface when one is set, else as a toast.
 */
public class BaseHttpErrorListener implements Response.ErrorListener {

	/** The screen's own display of the two failures. */
	public interface HttpErrorInterface {
		void showNoNetwork();

		void showErrReq();
	}

	private final Activity activity;
	/**
	 * Not final: setDialog swaps it when the screen shows a new progress dialog.
	 */
	private AlertDialog dialog;
	private final Handler handler;
	private HttpErrorInterface errInterface;
	private PullToRefreshBase<?> refreshView;

	public BaseHttpErrorListener(Activity activity, AlertDialog dialog, Handler handler) {
		this.activity = activity;
		this.dialog = dialog;
		this.handler = handler;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void setErrInterface(HttpErrorInterface errInterface) {
		this.errInterface = errInterface;
	}

	public void setRefreshView(PullToRefreshBase<?> refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Cancelled only while showing, so a dialog already closed is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (handler != null) {
			// Drops the pending messages so they do not run after the request has already failed.
			handler.removeMessages(1);
			handler.removeMessages(1001);
		}
		Tool.resetPullRefreshView(refreshView);
		// Only NoConnectionError counts as no network. Timeouts and server errors get the other
		// message.
		boolean noNetwork = error instanceof NoConnectionError;
		// With an interface set, it is called even when the activity is finishing. The toast below
		// needs a usable activity.
		if (errInterface != null) {
			if (noNetwork) {
				errInterface.showNoNetwork();
			} else {
				errInterface.showErrReq();
			}
		} else if (KdbbDialog.isContextUsable(activity)) {
			KdbbDialog.showNetErrToast(noNetwork ? "网络未连接，请检查网络设置后再试" : "网络出错，请稍后再试");
		}
	}
}
