package com.kd.koudaibaobiao.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.user.usercenter.LoginActivity;

/**
 * The app's toasts (one at a time, on the application context) and its confirm, alert, inform and
 * login dialogs. A dialog is only shown on an activity that is still usable; otherwise null.
 */
public class KdbbDialog {

	/** Shown for an empty toast text. */
	private static final String DEFAULT_TOAST = "网络出错，请稍后再试";

	/**
	 * A single toast, read and written only on the main thread through runOnMain.
	 */
	private static Toast toast;

	public static void showBottomToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public static void showNetErrToast(String text) {
		showToast(text, Toast.LENGTH_LONG);
	}

	public static void cancelToast() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
			}
		});
	}

	public static boolean isContextUsable(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return false;
		}
		// isDestroyed exists from API 17. Below that, only isFinishing is checked.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
	}

	/**
	 * A message with 取消 and 确定; 确定 closes the dialog and calls onOk.
	 *
	 * @param cancelable whether the back key and a touch outside close it
	 */
	public static AlertDialog showConfirmDialog(Activity activity, boolean cancelable,
			View.OnClickListener onOk, String msg) {
		return show(activity, cancelable, onOk, msg, "确定", "取消", -1);
	}

	/** As {@link #showConfirmDialog(Activity, boolean, View.OnClickListener, String)}, the message laid out with gravity. */
	public static AlertDialog showConfirmDialog(Activity activity, boolean cancelable,
			View.OnClickListener onOk, String msg, int gravity) {
		return show(activity, cancelable, onOk, msg, "确定", "取消", gravity);
	}

	/** A message with one 确定 button that closes it and calls onOk. */
	public static AlertDialog showAlertDialog(Activity activity, View.OnClickListener onOk, String msg) {
		return show(activity, false, onOk, msg, "确定", null, -1);
	}

	/** A message with one 确定 button that closes it. */
	public static AlertDialog showInformDialog(Activity activity, String msg) {
		return show(activity, true, null, msg, "确定", null, -1);
	}

	/** The login has run out: 去登录 opens the login screen. */
	public static AlertDialog showLoginDialog(final Activity activity) {
		return show(activity, true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when this runs.
				activity.startActivity(new Intent(activity, LoginActivity.class));
			}
		}, "登录已过期，请重新登录", "去登录", "取消", -1);
	}

	/**
	 * Returns null when the activity is unusable, so callers must allow for a null dialog.
	 */
	private static AlertDialog show(Activity activity, boolean cancelable, final View.OnClickListener onOk,
			String msg, String okText, String cancelText, int gravity) {
		if (!isContextUsable(activity)) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(msg)
				.setCancelable(cancelable).setPositiveButton(okText, null);
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, null);
		}
		final AlertDialog dialog = builder.create();
		// Outside touches follow cancelable, like the back key.
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onOk != null) {
					onOk.onClick(v);
				}
			}
		});
		// -1 keeps the default layout. The message view only exists once the dialog is shown.
		if (gravity != -1) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			if (message != null) {
				message.setGravity(gravity);
			}
		}
		return dialog;
	}

	private static void showToast(final String text, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// The previous toast is cancelled so toasts replace each other instead of
				// queueing.
				if (toast != null) {
					toast.cancel();
				}
				String shown = Tool.isBlank(text) ? DEFAULT_TOAST : text;
				// The application context, so a toast outliving its screen holds no activity.
				toast = Toast.makeText(KDBBApplication.app, shown, duration);
				toast.show();
			}
		});
	}

	private static void runOnMain(Runnable r) {
		// Runs at once on the main thread. From any other thread it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
