/*
 * Routes application-wide events: an event carrying a UI event is reposted on the default
 * EventBus, while login, logout, scheme-link and jump-to-login events are handled here. Logging in
 * stores the user's name, id and session id in preferences and the app config and writes session
 * cookies for each configured domain; logging out clears the session id, user info and all
 * cookies. Both end by posting a RefreshUIEvent to subscribers. The singleton's type field links a
 * JumpLoginEvent to the login that follows it.
 */
package com.kd.koudaibaobiao.events;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.user.usercenter.LoginActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.RegisterPhoneActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.UserInfoRecord;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.koudaibaobiao.util.global.G_SHORT_CONFIG;
import com.galvovo.utils.StringUtil;

import de.greenrobot.event.EventBus;

public class EventController {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile EventController instance = null;

    private EventController() {

    }

    public static EventController getInstance() {

        if (instance == null) {
            synchronized (EventController.class) {
                if (instance == null) {
                    instance = new EventController();
                }
            }
        }

        return instance;
    }

    /**
     * 全局事件处理
     */
    public void handleMessage(BaseEvent obj) {

        // An event of any other type with no UI event is ignored.
        if (obj.getUiEvent() == null) {

            if (obj instanceof LoginEvent) {
                saveUserInfo((LoginEvent) obj);
            } else if (obj instanceof LogoutEvent) {
                logOut((LogoutEvent) obj);
            } else if (obj instanceof SchemEvent) {
                schemeEventHandler((SchemEvent) obj);
            } else if (obj instanceof JumpLoginEvent) {
                JumpToLogin((JumpLoginEvent) obj);
            }

        } else {

            EventBus.getDefault().post(obj.getUiEvent());
        }

    }

/**
 * Remembered from the last JumpLoginEvent so that the following login can post refresh type 2
 * instead of the normal login refresh; that login, or a login link, clears it.
 */
private int type;

    private void JumpToLogin(JumpLoginEvent obj) {
    	type=obj.getType();

        // A stored username, which saveUserInfo writes, opens the login screen; without one the
        // phone registration screen opens.
        if (!StringUtil.isBlank(SharePreferenceUtil.getInstance(obj.getContext()).getData("username"))) {
            Intent intent = new Intent(obj.getContext(), LoginActivity.class);
            obj.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(obj.getContext(), RegisterPhoneActivity.class);
            obj.getContext().startActivity(intent);
        }
    }

    /**
     * 注销
     */
    private void logOut(LogoutEvent obj) {

        SharePreferenceUtil.getInstance(obj.getContext()).setData("sessionid", "");
        KDBBApplication.getConfig().setUserInfo(null);
        // createInstance must come before CookieSyncManager.getInstance, which otherwise throws;
        // sync then flushes the cookie removal.
        CookieSyncManager.createInstance(obj.getContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        EventBus.getDefault().post(new RefreshUIEvent(UIBaseEvent.EVENT_LOGOUT));
    }

    /**
     * 登录成功事件
     */
    private void saveUserInfo(LoginEvent obj) {

        UserInfoRecord bean = obj.getBean();
        // With no bean nothing is saved or posted, and type stays as it was.
        if (bean != null) {

            SharePreferenceUtil.getInstance(obj.getContext()).setData("username", bean.getUsername());
            SharePreferenceUtil.getInstance(obj.getContext()).setData("uid", "" + bean.getUid());
            SharePreferenceUtil.getInstance(obj.getContext()).setData("sessionid", bean.getSessionid());

            KDBBApplication.getConfig().setUserInfo(bean);


            CookieSyncManager.createInstance(obj.getContext());
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            String cookieValue = "SESSIONID=" + bean.getSessionid();
            String cookieUid = "UID=" + bean.getUid();

            // Each domain gets the session id, the uid and a domain attribute through three
            // separate setCookie calls.
            if (G_URL.cookieDomains.size() != 0) {
                for (int i = 0; i < G_URL.cookieDomains.size(); i++) {
                    cm.setCookie(G_URL.cookieDomains.get(i), cookieValue);
                    cm.setCookie(G_URL.cookieDomains.get(i), cookieUid);
                    cm.setCookie(G_URL.cookieDomains.get(i), "domain=" + G_URL.cookieDomains.get(i));
                }
            }
            // type serves only this login: it is cleared so later logins post the login refresh.
            if(type==2){
            	RefreshUIEvent refreshBean = new RefreshUIEvent(2);
                EventBus.getDefault().post(refreshBean);
            }else
            EventBus.getDefault().post(new RefreshUIEvent(UIBaseEvent.EVENT_LOGIN));
            type=0;

        }

    }

    private void schemeEventHandler(SchemEvent obj) {

        String url = obj.getUrl();
        // The login link is checked first, so a URL holding both paths is treated as a login.
        if (url.contains(G_SHORT_CONFIG.URL_LOGIN2)) {
            // A login from a link is not the one a JumpLoginEvent asked for.
            type=0;

            if (!StringUtil.isBlank(SharePreferenceUtil.getInstance(obj.getContext()).getData("username"))) {
                Intent intent = new Intent(obj.getContext(), LoginActivity.class);
                obj.getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(obj.getContext(), RegisterPhoneActivity.class);
                obj.getContext().startActivity(intent);
            }
        }
        else if (url.contains(G_SHORT_CONFIG.URL_INVEST_SUCCESSFULLY)) {

            // Posts the same refresh type 2 that a login following a type-2 JumpLoginEvent posts.
            RefreshUIEvent refreshBean = new RefreshUIEvent(2);
            EventBus.getDefault().post(refreshBean);

        }

    }
}
