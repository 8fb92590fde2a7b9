/*
 * Decides whether to show an update prompt for an UpdateInfo, builds the prompt from a custom
 * layout, and on confirmation hands the package URL to a DownLoader that reports back through the
 * caller's Handler. The "don't remind" choice is stored in the application session together with
 * the offered version, so it suppresses only automatic prompts for that same version. Forced
 * updates and manual checks ignore it.
 */
package com.kd.koudaibaobiao.modules.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.update.bean.DownLoader;
import com.kd.koudaibaobiao.modules.update.bean.UpdateInfo;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.NetUtils;

/**更新管理类*/
public class UpdateManager {

	/**
	 * Session key for the boolean "don't remind" flag; it only takes effect together with the
	 * version stored under KEY_UPDATE_VERSION.
	 */
	public static String KEY_UPDATE_IGNORED = "keyUpdateIgore";
	public static String KEY_UPDATE_VERSION = "keyUpdateVersion";	
	
	private final String PREFERENCES_NAME = "loginmore";
	private Activity activity;

	private UpdateInfo info;
	private boolean force;
	
	/**
	 * Passed unchanged to each DownLoader, which posts its progress and result messages to it.
	 */
	private Handler handler;
	
	public UpdateManager(Activity activity,UpdateInfo info,Handler handler) {
		this.activity = activity;
		this.info = info;	
		// The force flag is cached here, and showUpdatedialog uses this copy rather than asking
		// info again.
		this.force = this.info.isForce();
		this.handler = handler;
	}
	
	/**
	 * 
	 * @param isManual 是否为手动检查更新，手动检查时忽略"不再提醒"设置
	 * @return 弹出的Alert对话框，如果不需要弹出Alert，则返回null
	 */
	public AlertDialog showUpdatedialog(boolean isManual) {
		// Returns null with no dialog when the activity cannot host one, or when there is no
		// update to offer.
		if (!KdbbDialog.isContextUsable(activity)) {
			return null;
		}
		if (info == null || !info.hasUpdate()) {
			return null;
		}
		//如果不需要弹出确认框，则直接返回空（强制升级不受"不再提醒"影响）
		if (!isManual && !force) {
			boolean isChecked = KDBBApplication.app.getSession().getBoolean(KEY_UPDATE_IGNORED, false);
			String version = KDBBApplication.app.getSession().get(KEY_UPDATE_VERSION);
			String version_web = info.getNew_version();
			// The flag suppresses the prompt only for the version it was saved with: stored "2.1"
			// with the flag set and a server offer of "2.1" returns null, while an offer of "2.2"
			// shows the dialog.
			if (isChecked && version_web.equals(version)) {
				return null;
			}
		}	
		KdbbDialog.cancelToast();
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// The custom layout is applied after show(), because the dialog builds its own content
		// when first shown and would otherwise replace it.
		dialog.show();
		// Not cancelable, so the prompt closes only through one of the buttons, and each of them
		// also records the checkbox state.
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.umeng_update_dialog);
		Button cancel = (Button) window.findViewById(R.id.umeng_update_id_cancel);
		Button ok = (Button) window.findViewById(R.id.umeng_update_id_ok);
		Button okSingle = (Button) window.findViewById(R.id.umeng_update_id_ok_single);
		TextView version_name = (TextView) window.findViewById(R.id.version_name);
		TextView installer_size = (TextView) window.findViewById(R.id.installer_size);
		TextView umeng_update_content = (TextView) window.findViewById(R.id.umeng_update_content);
		final CheckBox isIgnored = (CheckBox) window.findViewById(R.id.umeng_update_id_check);
		//如果是强制升级
		if(force && NetUtils.isWifiConnected(activity)){		
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
			okSingle.setVisibility(View.VISIBLE);
			isIgnored.setVisibility(View.GONE);
		}else{
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			okSingle.setVisibility(View.GONE);
			// The checkbox starts from the stored flag, whichever version that flag was saved for.
			isIgnored.setChecked(KDBBApplication.app.getSession().getBoolean(KEY_UPDATE_IGNORED, false));
		}		
		
		version_name.setText("版本号：" + info.getNew_version());
		installer_size.setText("大小：" + info.getArd_size());
		umeng_update_content.setText(info.getNew_features());
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				checkSave(isIgnored);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSave(isIgnored);
				dialog.cancel();
				KdbbDialog.showBottomToast("正在下载新版本...");				
				startDownload(info);
			}
		});
		okSingle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkSave(isIgnored);
				dialog.cancel();
				KdbbDialog.showBottomToast("正在下载新版本...");				
				startDownload(info);
			}
		});
		return dialog;
	}
	/**
	 * 保存不再提醒标志 
	 * @param isIgnored 
	 */
	private void checkSave(CheckBox isIgnored) {
		// Saves the checkbox state together with the version now offered, so a later, different
		// version prompts again even if the box was ticked.
		if (isIgnored != null) {
			KDBBApplication.app.getSession().putBoolean(KEY_UPDATE_IGNORED, isIgnored.isChecked());
			KDBBApplication.app.getSession().set(KEY_UPDATE_VERSION, info.getNew_version());
		}
	}
	
	//开始下载
	private void startDownload(UpdateInfo info) {
		//先判断是否存在SD卡
		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
			// Downloads are written to external storage, so without mounted storage the user only
			// gets a notice and nothing is fetched.
			KdbbDialog.showInformDialog(activity, "请先插入手机存储卡");
		}
		else {
			// A new task is created per click, and the caller's handler receives its progress and
			// the saved file path.
			DownLoader downLoader = new DownLoader(activity,handler);		
			downLoader.execute(info.getArd_url());
		}
	}
	
}
