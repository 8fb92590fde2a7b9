package com.galvovo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Process;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Toast;

import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;

import java.util.List;

/**
 * Screen size, toasts, dialogs, the shared loading dialog and touch-area helpers.
 */
public class ViewUtil {

    /**
     * One shared dialog: showLoading replaces it, so at most one opened here is showing.
     */
    private static ProgressDialog loading;

    /** Name of the process this code runs in, or null when it cannot be found. */
    public static String getCurProcessName(Context context) {
        // The own process is found by matching this pid.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list both end in null.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a dialog with the given title and message. A button is shown for each label
     * that is not null; the event, if any, hears which one was pressed.
     *
     * @param theme dialog theme resource, 0 for the default
     */
    public static void showAlertDialog(Context context, int theme, String title, String msg,
                                       String cancelLabel, String sureLabel, final OnDialogClickEvent event) {
        // No dialog for an activity that is already finishing; its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A theme of 0 gives the default dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(title).setMessage(msg);
        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissed before the event runs, so the event may open another dialog.
                    dialog.dismiss();
                    if (event != null) {
                        event.onCancelClick();
                    }
                }
            });
        }
        if (sureLabel != null) {
            builder.setPositiveButton(sureLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (event != null) {
                        event.onSureClick();
                    }
                }
            });
        }
        // With both labels null the dialog has no buttons and closes only by back or an outside
        // touch.
        builder.show();
    }

    /** Shows the one loading dialog with this message, replacing one already shown. */
    public static void showLoading(Context context, String message) {
        // The old dialog is dismissed first, so its reference is not lost while it still shows.
        hideLoading();
        loading = new ProgressDialog(context);
        loading.setMessage(message);
        // Outside touches do not close it; back still can, since cancelable is left unchanged.
        loading.setCanceledOnTouchOutside(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone with its activity
            }
            // Cleared even when dismiss threw, so the next call does not touch a dead dialog.
            loading = null;
        }
    }

    /** Widens the touch area of view by the given pixels on each side, through its parent. */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after the parent has laid the view out; before layout it
        // is empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Top and left grow outward by subtracting: a top of 100 with top 20 becomes 80.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds one touch delegate, so a later call for another child of the same
                // parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
