package com.kd.koudaibaobiao.util.global;

/**
 * 跳转协议配置
 */
public class G_SHORT_CONFIG {
    /**
     * URL_LOGIN and URL_INVEST_SUCCESSFULLY both begin with this scheme prefix.
     */
    public static final String URL_START = "wap2app://";
    public static final String URL_LOGIN = "wap2app://app.launch/login/applogin";
    public static final String URL_LOGIN2 = "login";
    public static final String URL_INVEST_SUCCESSFULLY = "wap2app://app.insurance/investSuccessfully";
    /**
     * These have a leading dot, so they read as domain suffixes, not full host names.
     */
    public static final String URL_XIAOYUSAN_PAY = ".xiaoyusan.com";
    public static final String URL_ZHONGAN_PAY = ".zhongan.com";
    public static final String KEY_FROM_APP = "fromapp";
    public static final String KEY_FROM_WEB = "fromweb";
    /**
     * This is a value, not a key name. The string "1" means logged in.
     */
    public static final String KEY_HAS_LOGIN = "1";                 //表示已经登录
    public static final int JUMP_H5_BYSYS = 1;                  //通过系统跳

}
