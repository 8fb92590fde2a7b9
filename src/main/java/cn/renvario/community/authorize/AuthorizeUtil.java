/*
 * Runs a third-party OAuth login through the Umeng social SDK and hands the fetched user profile
 * to a caller's listener. doAuthorize stores the listener, registers the SSO handler for the
 * chosen platform, then starts verification. When verification completes with a non-empty "uid",
 * getUserInfo requests the platform profile and passes it on if the status is 200. One lazily
 * created instance shares a single social service and the most recent listener across calls, so a
 * later doAuthorize replaces the listener that an earlier, still-running flow would report to.
 */
package cn.renvario.community.authorize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.renvario.community.common.SocialServiceUtil;
import cn.renvario.community.share.Constant;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

public class AuthorizeUtil {

    /**
     * Created on the first call to getAuthorizeUtil and reused by every call after that.
     */
    private static AuthorizeUtil authorizeUtil;

    private UMSocialService umSocialService;

    private AuthorizeSuccessListener listener;

    public interface AuthorizeSuccessListener {

        public void onAuthorizeSuccess(Map<String, Object> value);

    }

    private AuthorizeUtil() {
        // The service comes from SocialServiceUtil, so its config and registered handlers are
        // shared with any other code using that service.
        umSocialService = SocialServiceUtil.getInstant().getUmSocialService();
    }

    public static AuthorizeUtil getAuthorizeUtil() {
        if (authorizeUtil == null) {
            authorizeUtil = new AuthorizeUtil();
        }
        return authorizeUtil;
    }

    /**
     * 初始化分享服务平台
     * 
     * @param platForm 服务平台
     */
    private void initService(final Activity context, final SHARE_MEDIA platForm) {
        // Only Sina, QQ and WeChat get a handler here; any other platform is verified with
        // whatever the service already has configured.
        if (platForm == SHARE_MEDIA.SINA) {
            // 添加新浪SSO授权
            umSocialService.getConfig().setSsoHandler(new SinaSsoHandler());
        } else if (platForm == SHARE_MEDIA.QQ) {
            // 添加qq
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(context, Constant.QQ_APP_ID,
                    Constant.QQ_APP_Key);
            qqSsoHandler.addToSocialSDK();
        } else if (platForm == SHARE_MEDIA.WEIXIN) {
            // 添加微信
            UMWXHandler wxHandler = new UMWXHandler(context, Constant.SHARE_APP_KEY,
                    Constant.SHARE_APP_SECRET);
            wxHandler.addToSocialSDK();
        }
    }

    public void doAuthorize(final Activity context, int platFormId,
            AuthorizeSuccessListener listener) {
        this.listener = listener;

        // platFormId indexes Constant.shareMedias, so it must be within that array's bounds or an
        // ArrayIndexOutOfBoundsException is thrown before any handler is set or any verification
        // starts.
        final SHARE_MEDIA platForm = Constant.shareMedias[platFormId];
        initService(context, platForm);
        umSocialService.doOauthVerify(context, platForm, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                System.out.println("onstart<---------->");

            }

            @Override
            public void onError(SocializeException exception, SHARE_MEDIA platform) {
                System.out.println("onError<-------->" + exception.getErrorCode() + ":"
                        + exception.getMessage() + ":" + exception.getCause());

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                System.out.println("onComplete<---------->" + value);
                // A null bundle or an empty "uid" counts as failure, so the profile is never
                // fetched and the listener is never called.
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    getUserInfo(context, platform);
                } else {
                    System.out.println("授权失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    // 获取用户信息
    public void getUserInfo(Context context, SHARE_MEDIA platForm) {
        // The profile arrives asynchronously through this callback, not as a return value.
        umSocialService.getPlatformInfo(context, platForm, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only a successful fetch (200) is passed on; without a prior doAuthorize the
                // listener is null and nothing is reported.
                if (status == 200 && listener != null) {
                    listener.onAuthorizeSuccess(info);
                }
            }
        });
    }
}
