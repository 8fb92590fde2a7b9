/*
 * Builds the "more" tab, a settings-style view whose rows open other activities, check for an app
 * update, open store listings, launch an external messaging app and log out. onCreateView inflates
 * and wires the view once, then reuses it; onStart and onHiddenChanged refresh the login rows, the
 * version label, the red-dot badges and a prompt shown at most every three days, all from
 * KDBBApplication state. Network rows call sendHttpGet with the Response listeners at the end of
 * the class. Those listeners hide the loading indicator and cancel the shared dialog and the
 * timeout message that click handlers schedule on dialogHandler. canUpdate blocks overlapping
 * update checks until a reply or error arrives.
 */
package com.kd.koudaibaobiao.modules.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.controls.FragmentIndicator;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.events.LogoutEvent;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.encourage.APPInfo;
import com.kd.koudaibaobiao.modules.more.active.ActiveCenterActivity;
import com.kd.koudaibaobiao.modules.more.feed.FeedBackActivity;
import com.kd.koudaibaobiao.modules.more.notice.NoticeCenterActivity;
import com.kd.koudaibaobiao.modules.update.UpdateManager;
import com.kd.koudaibaobiao.modules.update.bean.UpdateInfo;
import com.kd.koudaibaobiao.util.APPInfoManager;
import com.kd.koudaibaobiao.util.GsonHelper;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.utils.ViewUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment {

    private String LOG_TAG = MoreFragment.class.getName();

    private static final int HANDLE_SHARE = 6;

    /**
     * 24*60*60*1000*3 is evaluated in int arithmetic to 259,200,000 ms, well below
     * Integer.MAX_VALUE, then widened to long; checkNoticeTime compares elapsed time against it.
     */
    private static final long THREE_DAYS = 24 * 60 * 60 * 1000 * 3;

    private View mParent;

    private RelativeLayout activecenter;
    private RelativeLayout messagecenter;
    private RelativeLayout checkupdate;
    private RelativeLayout aboutkoudai;
    private RelativeLayout feedBack;
    private RelativeLayout noticecenter;
    private RelativeLayout encourage2;
    private TextView morebuttonlogin;
    private View viewFmPadBelowLogin;

    private ImageView noticecenter_reddot;
    private TextView activecenter_reddot;

    private FragmentActivity mActivity;
    /**
     * Holds whichever confirm dialog was last shown through it, either the logout confirmation or
     * the three-day prompt, so that dialog's own click handler can cancel it.
     */
    private AlertDialog alterDialog;

    /**
     * Cleared when an update request is sent and set back only by appUpListener or
     * ShareErrorListener, so taps made while a check is pending send no extra requests.
     */
    private boolean canUpdate = true;
    /**
     * These four endpoints are filled by parseUrl before initListenr attaches the handlers that
     * read them.
     */
    private String url;
    private String marketUrl;
    private String logoutUrl;
    private String aboutKoudaiUrl;

    private View paddingView;

    private TextView comfime_btn;
    private TextView close_btns;
    private EditText et_exchange;
    private ShareInfo shareInfo;

    private RelativeLayout attentionus;

    private TitleView moretitle;

    /**
     * Stores the tab index in the arguments bundle so it survives fragment recreation;
     * getShownIndex reads it back and returns 0 when the key is absent.
     */
    public static MoreFragment newInstance(int index) {

        MoreFragment f = new MoreFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }

    public int getShownIndex() {
        return getArguments().getInt("index", 0);
    }

    private TextView curVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is kept when the view is destroyed, so a later call reuses it instead of
        // inflating the layout and attaching the listeners again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();//获取给定View的父类View，并强制转化为ViewGroup类类型传递给新变量
            if (parent != null && parent != container) {//调用非本身所属容器时
                parent.removeView(rootView);//移除旧容器中的View，给新的View加入新容器返回
            }
        } else {
            // The order below matters: parseUrl fills the URLs the handlers read, and init looks
            // up the views that initTitle, initsize and initListenr then use.
            rootView = inflater.inflate(R.layout.fragment_more, container,
                    false);
            mParent = rootView;
            parseUrl();
            init();
            initTitle();
            initsize();//动态设置statusBar的位
            initListenr();
            ((MainActivity) getActivity())
                    .changeStatusBar(MainActivity.BarType.None);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached for the click handlers and listeners, which use it to start activities and show
        // dialogs.
        mActivity = getActivity();
    }

    private void init() {

        paddingView = mParent.findViewById(R.id.paddingView);
        moretitle = (TitleView) mParent.findViewById(R.id.moretitle);
        activecenter = (RelativeLayout) mParent.findViewById(R.id.activecenter);
        messagecenter = (RelativeLayout) mParent
                .findViewById(R.id.messagecenter);
        checkupdate = (RelativeLayout) mParent.findViewById(R.id.checkupdate);
        curVersion = (TextView) mParent.findViewById(R.id.curVersion);
        aboutkoudai = (RelativeLayout) mParent.findViewById(R.id.aboutkoudai);
        feedBack = (RelativeLayout) mParent.findViewById(R.id.back);
        encourage2 = (RelativeLayout) mParent.findViewById(R.id.encourage2);
        morebuttonlogin = (TextView) mParent.findViewById(R.id.morebuttonlogin);
        viewFmPadBelowLogin = mParent.findViewById(R.id.viewFmPadBelowLogin);
        noticecenter = (RelativeLayout) mParent
                .findViewById(R.id.noticecenter);
        attentionus = (RelativeLayout) mParent.findViewById(R.id.attentionus);

        activecenter_reddot = (TextView) mParent.findViewById(R.id.activecenter_reddot);
        noticecenter_reddot = (ImageView) mParent.findViewById(R.id.noticecenter_reddot);

        // updateinfo is the global result that appUpListener stores; until a check has stored one
        // it is null, and the current version is shown.
        if (KDBBApplication.app.updateinfo != null && KDBBApplication.app.updateinfo.hasUpdate()) {
            curVersion.setText("发现新版本");
        } else {
            curVersion.setText("当前版本v" + KDBBApplication.app.getAppVersion());
        }
    }

    private void initTitle() {
        moretitle
                .setTitle(R.string.more_title);
    }

    private void parseUrl() {
        // Configured endpoints are read only after the global configuration has loaded; otherwise,
        // or when a configured value is blank, each one falls back to its built-in default below.
        if (KDBBApplication.app.isGlobalConfCompleted()) {
            url = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_MORE_INTRO);
            marketUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_APPMARKETLIST);
            logoutUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_LOGOUT);
            aboutKoudaiUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_ABOUT_KOUDAI);
        }
        if (Tool.isBlank(url)) {
            url = "http://api.app.example/insurance/intro";
        }
        if (Tool.isBlank(marketUrl)) {
            marketUrl = "http://api.app.example/app/market-list";
        }
        if (Tool.isBlank(logoutUrl)) {
            logoutUrl = "http://api.app.example/user/logout";
        }
        if (Tool.isBlank(aboutKoudaiUrl)) {
            aboutKoudaiUrl = "http://api.app.example/page/about-app";
        }
    }


    private void initListenr() {
        activecenter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,
                        ActiveCenterActivity.class);
                mActivity.startActivity(intent);
            }
        });
        messagecenter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CommunityActivity.class);
                // Opens the intro page in CommunityActivity with both url and title extras; the
                // about row further down passes the url only.
                intent.putExtra("url", url);
                intent.putExtra("title", "风险控制");
                mActivity.startActivity(intent);
            }
        });
        checkupdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the market rows, the update check schedules no timeout message, so the
                // loading indicator stays until appUpListener or ShareErrorListener runs.
                if (canUpdate) {
                    ViewUtil.showLoading(mActivity, "正在检查...");
                    // The update endpoint is MainActivity's appUrl field, not one of the parseUrl
                    // values, and the cast requires the host activity to be MainActivity.
                    String updateURL = ((MainActivity) getActivity()).appUrl;

                    sendHttpGet(updateURL, appUpListener,
                            new ShareErrorListener());
                    canUpdate = false;
                }
            }
        });
        aboutkoudai.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CommunityActivity.class);
                intent.putExtra("url", aboutKoudaiUrl);
                mActivity.startActivity(intent);
            }
        });
        feedBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedBackActivity.class);
                mActivity.startActivity(intent);
            }
        });

        morebuttonlogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm handler cancels this dialog first, then sends the logout request,
                // whose reply goes to logoutListener.
                alterDialog = KdbbDialog.showConfirmDialog(mActivity, false,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (alterDialog != null) {
                                    alterDialog.cancel();
                                }

                                sendHttpGet(logoutUrl, logoutListener);
                            }
                        }, "您确定退出登录吗？");
            }
        });

        encourage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtil.showLoading(mActivity, "正在加载...");
                // Schedules the timeout message that getMarketListListener and ShareErrorListener
                // remove when the reply or error arrives.
                dialogHandler.sendEmptyMessageDelayed(dialogMsg, G_CONF.TIMEOUT_DIALOG_CANCEL);
                sendHttpGet(marketUrl, getMarketListListener,
                        new ShareErrorListener());
            }
        });

        attentionus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stored in the same dialog field that the network listeners also cancel.
                dialog = KdbbDialog.showConfirmDialog(getActivity(), true,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.cancel();
                                }

                                Intent weixin = new Intent();
                                // Builds an explicit launcher intent for another app's main
                                // component; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                                ComponentName cmp = new ComponentName(
                                        "com.tencent.mm",
                                        "com.tencent.mm.ui.LauncherUI");
                                weixin.setAction(Intent.ACTION_MAIN);
                                weixin.addCategory(Intent.CATEGORY_LAUNCHER);
                                weixin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                weixin.setComponent(cmp);
                                // An empty result means no installed activity matches, so the
                                // toast is shown instead of calling startActivity, which would
                                // throw ActivityNotFoundException for an unresolvable intent.
                                List<ResolveInfo> activities = getActivity()
                                        .getPackageManager()
                                        .queryIntentActivities(weixin,
                                                PackageManager.GET_ACTIVITIES);
                                if (activities == null
                                        || activities.size() == 0) {
                                    KdbbDialog.showBottomToast("对不起,您尚未安装微信");
                                } else {
                                    // Launched through the fragment's own startActivity, whereas
                                    // the other rows go through mActivity.
                                    startActivity(weixin);
                                }
                            }
                        }, getResources().getString(R.string.more_attention_us_hint), Gravity.CENTER);
            }
        });
        noticecenter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,
                        NoticeCenterActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    private void initsize() {
        // Only on KitKat and later is paddingView resized to the status bar height; on older
        // versions it keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams paddingViewLayoutParams = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
            paddingViewLayoutParams.height = Tool.getStatusBarHeight(getActivity());
            paddingView.setLayoutParams(paddingViewLayoutParams);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start because login state can change while the tab is off screen; the
        // logout row and the padding view beneath it show or hide together.
        morebuttonlogin.setVisibility(KDBBApplication.app.isLogin() ? View.VISIBLE : View.GONE);
        viewFmPadBelowLogin.setVisibility(KDBBApplication.app.isLogin() ? View.VISIBLE : View.GONE);

        initActiveNoticeRedDot();
        // Repeats the version label logic of init, so update info stored after the view was built
        // is reflected when the tab starts again.
        curVersion = (TextView) mParent.findViewById(R.id.curVersion);
        if (KDBBApplication.app.updateinfo != null && KDBBApplication.app.updateinfo.hasUpdate()) {
            curVersion.setText("发现新版本");
        } else {
            curVersion.setText("当前版本v" + KDBBApplication.app.getAppVersion());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(LOG_TAG, "call onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG, "call onStop");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs checkNoticeTime only when the tab is being shown, never when it is being hidden.
        if (!isHidden()) {
            Log.e(LOG_TAG, "onHiddenChanged");
            checkNoticeTime();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "call onDestroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        setLoadFinished();
    }

    private void initActiveNoticeRedDot() {

        // Session values are strings, so a badge shows only when its flag equals "true"; the
        // notice badge covers both the notice flag and the news flag.
        if (KDBBApplication.app.sessionEqual("isActiveCenterRedDot", "true")) {
            activecenter_reddot.setVisibility(View.VISIBLE);
        } else {
            activecenter_reddot.setVisibility(View.INVISIBLE);
        }
        if (KDBBApplication.app.sessionEqual("isNoticeCenterRedDot", "true") || KDBBApplication.app.sessionEqual("isNewsCenterRedDot", "true")) {
            noticecenter_reddot.setVisibility(View.VISIBLE);
        } else {
            noticecenter_reddot.setVisibility(View.INVISIBLE);
        }
        checkIndicatior();
    }

    private void checkIndicatior() {
        // Clears the global isRedDot flag and refreshes FragmentIndicator only when none of the
        // three flags is "true"; this method never sets that flag back to "true".
        if (!KDBBApplication.app.sessionEqual("isActiveCenterRedDot", "true") && !KDBBApplication.app.sessionEqual("isNewsCenterRedDot", "true") && !KDBBApplication.app.sessionEqual("isNoticeCenterRedDot", "true")) {//小红点没有了
            KDBBApplication.app.setSessionVal("isRedDot", "false");
            FragmentIndicator.updateview();
        }
    }

    private void checkNoticeTime() {
        // A missing or blank timestamp becomes "0", so the first check always counts as more than
        // three days old; stored values are the decimal millisecond strings written at the end of
        // this method.
        String time = Tool.isBlank(KDBBApplication.app.getSessionVal("NoticeEncourageTime")) ? "0" : KDBBApplication.app.getSessionVal("NoticeEncourageTime");
        long sessionTime = Long.parseLong(time);
        // Example: a stored 1,000,000,000 and a current 1,259,300,000 give 259,300,000 ms, just
        // over THREE_DAYS, so the prompt shows; exactly 259,200,000 does not, since the test is
        // strict.
        boolean isThreeDay = System.currentTimeMillis() - sessionTime > THREE_DAYS;
        if (isThreeDay) {
            alterDialog = KdbbDialog.showConfirmDialog(
                    mActivity, true, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtil.showLoading(mActivity, "正在加载...");
                            dialogHandler.sendEmptyMessageDelayed(dialogMsg, G_CONF.TIMEOUT_DIALOG_CANCEL);
                            sendHttpGet(marketUrl, getMarketListListener,
                                    new ShareErrorListener());

                            // The request has already been sent by this point; the dialog is
                            // cancelled only if it is still showing.
                            if (alterDialog != null && alterDialog.isShowing()) {
                                alterDialog.cancel();
                            }
                        }
                    }, "袋王亲，如果您觉得我们做的还不错，" +
                            "请给我一些鼓励吧！");
            // The timestamp is saved as soon as the prompt is shown, whatever the user then does,
            // so the prompt appears at most once every three days.
            KDBBApplication.app.setSessionVal("NoticeEncourageTime", String.valueOf(System.currentTimeMillis()));
        }

    }

    /**
     * Handles the market list reply: it ends the loading state first, then on code 0 collects the
     * string entries of data and passes them, with a store-details intent, to APPInfoManager,
     * whose returned list is given to startApps.
     */
    private Response.Listener<JSONObject> getMarketListListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

            ArrayList<String> appMarkets = new ArrayList<String>();

            // Cancels the same dialog field used elsewhere when it is showing, and always the 20 s
            // fallback.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            dialogHandler.removeMessages(dialogMsg);
            ViewUtil.hideLoading();
            try {
                // A non-zero code shows the server's message; a malformed body throws
                // JSONException, which is only printed, so nothing is started.
                if (response.getInt("code") == 0) {
                    JSONArray array = response.getJSONArray("data");
                    for (int index = 0; index < array.length(); index++) {
                        appMarkets.add(array.getString(index));
                    }
                    Intent allIntent = new Intent(Intent.ACTION_VIEW);
                    allIntent.setData(Uri
                            .parse("market://details?id="
                                    + getActivity().getPackageName()));
                    ArrayList<APPInfo> markets = APPInfoManager
                            .getInstance(getActivity()).getAppList(allIntent,
                                    appMarkets);
                    APPInfoManager.getInstance(getActivity()).startApps(markets);
                } else {
                    KdbbDialog.showBottomToast(response.optString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Shared by the update check and both market list requests, so a failure from any of them
     * resets canUpdate and clears the dialog and the timeout message.
     */
    public class ShareErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {

            // NoConnectionError gets the no-network message; every other VolleyError gets the
            // generic one.
            if (NoConnectionError.class.isInstance(error)) {
                KdbbDialog.showNetErrToast("网络未连接，请检查网络设置后再试");
            } else {
                KdbbDialog.showNetErrToast("网络出错，请稍后再试");
            }

            ViewUtil.hideLoading();
            canUpdate = true;
            if (dialog != null) {
                dialog.cancel();
            }
            if (dialogHandler != null) {
                dialogHandler.removeMessages(dialogMsg);//移除超时消息
            }
        }

    }


    /**
     * Handles the update check reply: it resets canUpdate, stores the parsed UpdateInfo globally
     * so the version label can change, then shows either the update dialog or a toast.
     */
    private Response.Listener<JSONObject> appUpListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            if (dialog != null) {
                dialog.cancel();
            }
            dialogHandler.removeMessages(dialogMsg);//正常数据返回 移除超时消息

            // The loading indicator is hidden 500 ms later on dialogHandler rather than
            // immediately.
            dialogHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.hideLoading();
                }
            }, 500);
            canUpdate = true;
            UpdateInfo updateInfo = GsonHelper.fromJson(response,
                    UpdateInfo.class);
            // Stored before the code is checked, so a reply with a non-zero code still replaces
            // the earlier global update info.
            KDBBApplication.app.updateinfo = updateInfo;
            int retCode = updateInfo.getCode();

            // Code 0 with an update opens UpdateManager's dialog unless the activity is finishing;
            // code 0 without one reports the latest version; any other code reports no update.
            if (retCode == 0) {
                if (updateInfo != null && updateInfo.hasUpdate()) {
                    if (!mActivity.isFinishing()) {
                        UpdateManager manager = new UpdateManager(mActivity, updateInfo,
                                ((MainActivity) getActivity()).mHandler);
                        manager.showUpdatedialog(true);
                    }
                } else {
                    KdbbDialog.showBottomToast("已经是最新版本");
                }
            } else {
                KdbbDialog.showBottomToast("暂无更新");
            }
        }
    };


    /**
     * Runs whatever the reply contains: it first brings MainActivity forward with
     * FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above it, then clears login state and
     * posts a LogoutEvent carrying the activity.
     */
    private Response.Listener<JSONObject> logoutListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Intent intent = new Intent(mActivity, MainActivity.class);   //重启首页 移除当前任何界面
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);

            KDBBApplication.app.logout();
            EventBus.getDefault().post(new LogoutEvent(mActivity));
        }
    };
}
