/*
 * Defines the server endpoints the app calls, each built by joining a base host and a path, along
 * with the cookie domains and a separate set of integer GCK_ keys. Final strings made only of
 * literals and other final strings are compile-time constants, so Java copies them into the
 * calling classes; changing a base means recompiling those callers. Nothing in this file links a
 * key to its URL; they are paired only by name.
 */
package com.kd.koudaibaobiao.util.global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * URL
 */
public class G_URL {

    /**
     * The leading dot makes this a domain suffix, so a cookie set for it also covers subdomains.
     * The field is not final, so it can be reassigned at run time.
     */
    public static String H5_COOKIE_URL = ".appvendor.example";

    /**
     * Wrapping Arrays.asList in a new ArrayList gives a growable copy, so domains can be added or
     * removed at run time; the fixed-size view from asList alone would throw on add. The list
     * mixes dotted domain suffixes with bare IP hosts.
     */
    public static List<String> cookieDomains = new ArrayList<>(Arrays.asList(
            ".appvendor.example", ".vendorshop.example", ".vendortech.example", "192.168.39.214", "203.0.113.10"));

    /**
     * Base hosts carry no trailing slash and every path below starts with "/", so concatenation
     * yields well-formed URLs; for example, URL_PREFIX + "/user/login" is the base followed by
     * /user/login.
     */
    public static final String URL_SITE = "http://pre-api.appvendor.example";
    public static final String URL_PREFIX = "http://api.appvendor.example";
    /**
     * These two bases use bare IP hosts, and the same IPs appear in cookieDomains, so cookies can
     * be attached to requests sent to them.
     */
    public static final String URL_SITE1 = "http://203.0.113.10/vendor/frontend/web";
    public static final String URL_SITE2 = "http://192.168.39.214/frontend/web";
    /**
     * URL_SITE3 holds the same string as URL_PREFIX, yet the endpoints below are split between the
     * two. Pointing one at another host moves only the endpoints built from it.
     */
    public static final String URL_SITE3 = "http://api.appvendor.example";

    /** 全局配置地址*/
    public static final String GLOBAL_CONFIG_URL = URL_PREFIX + "/app/config";

    /** 服务电话*/
    public static final String VAL_APP_TELE = "400-000-0000";

    /** 获取导航栏版本信息*/
    public static final String URL_GET_NAVIAGTION_VERSION = URL_PREFIX + "/app-navigation/get-new-navigation-version";

    /** 用户登陆信息*/
    public static final String URL_POST_USER_STATE = URL_PREFIX + "/user/state";
    /** 登陆接口*/
    public static final String URL_POST_USER_LOGIN = URL_PREFIX + "/user/login";
    /** app 设备信息上报,用于XG推送*/
    public static final String URL_POST_APP_DEVICE_REPORT = URL_PREFIX + "/app/device-report";

    /** 红点信息 */
    public static final String URL_GET_RED_DOT_INFO = URL_PREFIX + "/page/reddot-info";
    /** 推送消息 */
    public static final String URL_GET_XG_PUSH_MESSAGE = URL_PREFIX + "/app/msg-push";
    /** 首页信息*/
    public static final String URL_GET__NEW_HOME_INFO = URL_PREFIX + "/app/new-index-v2";
    /** 服务协议 */
    public static final String URL_GET_PAGE_AGREEMENT = URL_PREFIX + "/page/agreement";
    /** 语音验证码*/
    public static final String URL_POST_VOICE_TIME = URL_SITE3 + "/user/reg-get-audio-code";
    /** 首页信息*/
    public static final String URL_GET_INDEX = URL_SITE3 + "/app/insurance-index";
    /** 保险首页*/
    public static final String URL_INSURANCE_BBS_INDEX = URL_SITE3 + "/page/koudai-bbs";
    /**
     * Resolves to the same string as URL_INSURANCE_BBS_INDEX, so both names reach one endpoint.
     */
    public static final String URL_GET_KOUDAI_BBS = URL_SITE3 + "/page/koudai-bbs";
    /**保险活动成功上报*/
    public static final String URL_INSURANCE_BBS_SUCCESS_UP =URL_SITE3 + "/activity/success-up";
    /**获取保险用户订单列表*/
    public static final String URL_GET_INSURANCE_USERORDER_LIST =URL_SITE3 + "/insurance/get-user-orders";
    /** 保险订单创建  */
    public static final String URL_GET_INSURANCE_SEND_ORDER = URL_SITE3 + "/insurance/send-order";
    /**   获取保险订单详情 */
    public static final String URL_GET_INSURANCE_ORDER_DETAIL = URL_SITE3 + "/insurance/get-order-detail";
    /**获取保险首页列表*/
    public static final String URL_GET_INSURANCE_GET_LIST =URL_SITE3 + "/insurance/get-list";
    /** 保险详情页信息  */
    public static final String URL_GET_INSURANCE_GET_DETAIL = URL_SITE3 + "/insurance/get-detail";
    /** 获取更多跳转信息页 */
    public static final String URL_GET_INSURANCE_JUMP_INFO = URL_SITE3 + "/insurance/index";
    /** 保险取消订单  */
    public static final String URL_GET_INSURANCE_CANCLE_ORDER = URL_SITE3 + "/insurance/cancle-order";
    /**获取更多更多-接口 */
    public static final String URL_GET_MORE_INTRO =URL_SITE3 + "/insurance/intro";
    /** APP配置信息升级*/
    public static final String URL_GET_APP_UPGRADE = URL_SITE3 + "/app/upgrade";
    /** 关于页面信息*/
    public static final String URL_GET_ABOUT_KOUDAI = URL_SITE3 + "/page/about-koudai";
    /** APP获取渠道列表 */
    public static final String URL_GET_APPMARKETLIST = URL_SITE3 + "/app/market-list";
    /**  activity-detail*/
    public static final String URL_GET_PAGE_ACTIVITY_DETAIL = URL_SITE3 + "/page/activity-detail";
    /**  获取活动列表*/
    public static final String URL_GET_GET_ACTIVITYS = URL_SITE3 + "/page/list-activity";
    /** 全部退出登录接口 */
    public static final String URL_GET_LOGOUT =URL_SITE3 + "/user/logout";

    /** 获取消息列表 */
    public static final String URL_GET_PAGE_NOTICE_LIST =URL_SITE3 + "/page/notice-list";
    /** 获取消息详情 */
    public static final String URL_POST_PAGE_DETAIL =URL_SITE3 + "/page/detail";
    /** 留言*/
    public static final String URL_POST_PAGE_ADD_SUGGEST = URL_SITE3 + "/page/add-suggest";
    /** 验证码—重置密码*/
    public static final String URL_POST_USER_RESET_PASSWORD_CODE = URL_SITE3 + "/user/reset-pwd-code";
    /** 重置密码验证*/
    public static final String URL_POST_USER_VERIFY_RESET_PASSWORD = URL_SITE3 + "/user/verify-reset-password";
    /** 重置密码*/
    public static final String URL_POST_USER_RESET_PASSWORD = URL_SITE3 + "/user/reset-password";
    /** 获取验证码 - 注册手机号*/
    public static final String URL_POST_USER_REGGETCODE = URL_SITE3 + "/user/reg-get-code";
    /** 获取验证码 - 注册手机号*/
    public static final String URL_POST_USER_REGGET = URL_SITE3 + "/user/reg-get-code";
    /** 注册*/
    public static final String URL_POST_USER_REGISTER = URL_SITE3 + "/user/register";
    /**风险备用金管理办法  */
    public static final String URL_GET_PAGE_FXBZJ = URL_SITE3 + "/page/fxbzj";
    /** 页面弹窗数据 */
    public static final String URL_GET_PAGE_POP_BOX = URL_SITE3 + "/page/pop-box";
    /**
     * Although it sits among the URLs, this is a GCK_ key and has no URL of its own. It shares one
     * number space with the keys below, so a new key needs a number that none of them uses.
     */
    public static final int GCK_API_GETUSERSTATE_NOLOGIN_KEY = 24;
    /**重置支付密码*/
    public static final String URL_POST_USER_RESET_PAY_PASSWORD = URL_PREFIX + "/user/reset-paypassword";

    /**股票充值地址*/
    public static String URL_STOCK_LIST = "http://zqm.appvendor.example/mExchangeMarket/stock.html";

    /** 监测导航版本信息--接口对应Key */
    public static final int GCK_API_GET_NAVIAGTION_VERSION = 1;
    /** APP服务电话对应URL */
    public static final int GCK_VAL_APP_TELE = 2;
    /** APP设备上报对应URL */
    public static final int GCK_API_APP_DEVICE_REPORT = 4;
    /** 首页信息对应Key */
    public static final int GCK_API_GET_NEW_HOME_INFO = 3;
    /** 启动图片对应Key */
    public static final int GCK_VAL_SHOW_LANCH_IMG = 7;
    /** 首页弹窗广告图片对应Key */
    public static final int GCK_VAL_SHOW_ADV_IMG = 8;
    /** 顶部Banner广告图片对应Key */
    public static final int GCK_VAL_SHOW_BANNER_ADV_IMG = 9;
    /** 风险准备金数值 */
    public static final int GCK_API_GET_PAGE_FXBZJ = 10;
    /** 红点信息 */
    public static final int GCK_API_GET_RED_DOT_INFO = 5;
    /** 服务协议 */
    public static final int GCK_API_GET_PAGE_AGREEMENT = 31;
    /** 语音验证码 */
    public static final int GCK_API_POST_VOICE_TIME = 32;
    /** 消息推送 */
    public static final int GCK_API_GET_XG_PUSH_MESSAGE = 6;
    /** 保险首页 */
    public static final int GCK_API_GET_INSURANCE_BBS_INDEX = 34;
    /** 保险活动成功上报 */
    public static final int GCK_API_GET_INSURANCE_SUCCESS_UP = 35;
    /** 获取保险用户订单列表  */
    public static final int GCK_API_GET_INSURANCE_USERORDER_LIST = 33;
    /** 获取保险订单详情  */
    public static final int GCK_API_GET_INSURANCE_ORDER_DETAIL = 36;
    /** 保险的订单创建  */
    public static final int GCK_API_GET_INSURANCE_SEND_ORDER = 37;
    /** 获取更多跳转信息  */
    public static final int GCK_API_GET_INSURANCE_JUMP_INFO = 38;
    /** 保险取消订单  */
    public static final int GCK_API_GET_INSURANCE_CANCLE_ORDER = 39;
    /** 保险列表  */
    public static final int GCK_API_GET_INSURANCE_GET_LIST = 15;
    /** 保险详情  */
    public static final int GCK_API_INSURANCE_GET_DETAIL = 14;
    /**
     * The keys are not declared in numeric order, and 13 and 12 come after 14 and 15, so scan the
     * whole list before picking a value.
     */
    public static final int GCK_API_GET_PAGE_KOUDAI_BBS = 13;
    public static final int GCK_API_GET_PAGE_POP_BOX = 12;
    /**
     * At 41, this is the largest key shown.
     */
    public static final int GCK_API_GET_MORE_INTRO = 41;
    /**
     * Kept apart from URL_GET_APP_UPGRADE, so changing the key does not change the URL, and
     * changing the URL does not change the key.
     */
    public static final int GCK_API_GET_APP_UPGRADE = 11;
    /** 获取关于页面信息  */
    public static final int GCK_API_GET_ABOUT_KOUDAI = 40;
    /** 获取渠道信息  */
    public static final int GCK_API_GET_APPMARKETLIST = 16;
    /** 获得产品所有的活动 */
    public static final int GCK_API_GET_ACTIVITYS = 18;
    /**  获得活动详情 */
    public static final int GCK_API_PAGE_ACTIVITY_DETAIL = 19;
    /**  获得消息列表 */
    public static final int GCK_API_GET_PAGE_NOTICE_LIST = 20;
    /**  添加建议 */
    public static final int GCK_API_POST_PAGE_ADD_SUGGEST = 22;
    /**  登出 */
    public static final int GCK_API_GET_LOGOUT = 17;
    /**  获得消息详情 */
    public static final int GCK_API_POST_PAGE_DETAIL = 21;
    /** URL 重置密码验证码 */
    public static final int GCK_API_POST_USER_RESET_PASSWORD_CODE = 25;
    /** 重置密码验证码短信 */
    public static final int GCK_API_POST_USER_VERIFY_RESET_PASSWORD = 26;
    /** 设置新密码方法 */
    public static final int GCK_API_POST_USER_RESET_PASSWORD = 27;
    /** 注册发送语音验证码 */
    public static final int GCK_API_POST_USER_REGGET_A = 30;
    /** 注册 */
    public static final int GCK_API_POST_USER_REGISTER = 29;
    /** 注册发送短信验证码 */
    public static final int GCK_API_POST_USER_REGGETCODE = 28;
    /** 获取登录Key */
    public static final int GCK_API_SERVICE_URL_LOGIN_KEY = 23;
    /** 重置支付密码 */
    public static final int GCK_API_POST_USER_RESET_PAY_PASSWORD = 28;
}
