/*
 * Finds installed app-store apps that can show this app's store page and sends the user to one of
 * them. getAppList resolves activities for an intent the caller supplies and keeps, for each key
 * in order, the first whose package name contains that key. startApps then opens a single match
 * directly, shows a bottom board when there are several, or falls back to a web page when there
 * are none.
 */
package com.kd.koudaibaobiao.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;

import com.kd.koudaibaobiao.modules.encourage.APPInfo;
import com.kd.koudaibaobiao.modules.encourage.CustomEncourageBoard;

import java.util.ArrayList;
import java.util.List;

public class APPInfoManager {

    private Activity context;

    private static APPInfoManager manager = null;

    private APPInfoManager(Activity context) {
        this.context = context;
    }

    /**
     * Keeps one manager per Activity. A call with a different Activity replaces the cached
     * instance, so after each call the manager holds the Activity just passed.
     */
    public static APPInfoManager getInstance(Activity context) {
        if (manager == null) {
            manager = new APPInfoManager(context);
        }
        if (manager.context != context) {
            manager = new APPInfoManager(context);
        }
        return manager;
    }

    /**
     * 获取鼓励联盟应用列表
     *
     * @return
     */
    public ArrayList<APPInfo> getAppList(Intent allIntent, ArrayList<String> key) {
        ArrayList<APPInfo> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infos = packageManager.queryIntentActivities(allIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (infos == null || infos.size() == 0) {
            return apps;
        }
        // The outer loop runs over the keys, so results follow key order, and the break limits
        // each key to one app. A package matching two keys, such as "market" and "mark", is added
        // twice.
        for (String name : key) {
            for (ResolveInfo info : infos) {
                String packageName = info.activityInfo.packageName;
                if (packageName.contains(name)) {
                    Intent intent = new Intent();
                    ComponentName comp = new ComponentName(packageName, info.activityInfo.name);
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_VIEW);
                    // The intent targets the store details page of this app's own package, not the
                    // matched store package.
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    intent.setPackage(packageName);
                    APPInfo market = new APPInfo();
                    market.setIconDrawable(info.loadIcon(context.getPackageManager()));
                    market.setName(info.loadLabel(context.getPackageManager()).toString());
                    market.setIntent(intent);
                    market.setPackageName(packageName);
                    apps.add(market);
                    break;
                }
            }
        }
        return apps;
    }

    /**
     * 跳转手机应用市场
     */
    public void startApps(ArrayList<APPInfo> apps) {
        // With no store app, a browser is started only if some activity resolves the intent.
        // Otherwise a bottom toast is shown.
        if (apps == null || apps.size() == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://home.example/"));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                KdbbDialog.showBottomToast("谢谢鼓励，我们会再接再励！");
            }
        } else {
            if (apps.size() == 1) {
                context.startActivity(apps.get(0).getIntent());
            } else {
                CustomEncourageBoard.getInstance(context, apps).showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

}
