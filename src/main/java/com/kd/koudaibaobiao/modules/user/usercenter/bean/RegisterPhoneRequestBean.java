/*
 * Form body for the SMS-code request: setPhone stores the number, and getParams returns a new map
 * with it under "phone", null if setPhone was never called.
 */
package com.kd.koudaibaobiao.modules.user.usercenter.bean;

import com.kd.koudaibaobiao.net.http.bean.KDBBRequestBean;

import java.util.HashMap;

/**
 * 注册第一步：获取短信验证码，表单参数 phone。
 */
public class RegisterPhoneRequestBean extends KDBBRequestBean {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        return params;
    }
}
