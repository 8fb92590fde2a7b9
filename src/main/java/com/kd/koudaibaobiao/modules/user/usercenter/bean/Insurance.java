/*
 * Plain data holder for one insurance record, as read by InsuranceListAdapter. It has a
 * no-argument constructor, an all-field constructor and a getter and setter for each field. Two
 * int fields drive the row display: status 1 offers a claim, and show_pay_btn 1 offers payment and
 * takes priority. The claims link is stored in claims_url but reached through getClaims_method and
 * setClaims_method.
 */
package com.kd.koudaibaobiao.modules.user.usercenter.bean;

/**
 * @desc 我的保险
 */
public class Insurance
{

    private String insurance_id;
    private String title;//保险名称
    private String byTheApplicant;//被保人
    private String highestClaims;//最高保额
    private String orderState;//状态文字
    /**
     * InsuranceListAdapter treats 1 as the claimable state; any other value shows the closing
     * icon.
     */
    private int status;//保险状态
    /**
     * Opened by the claim label when status is 1 and no payment is pending.
     */
    private String claims_url;//保险理赔链接地址
    private int platform;
    /**
     * Only the value 1 counts as set; any other value is treated as no pending payment.
     */
    private int show_pay_btn;//是否显示去支付按钮
    /**
     * Together with pay_title, passed as the url and title extras when the pay label is tapped.
     */
    private String pay_url;//去支付跳转网页
    private String pay_title;//去支付网页标题

    public Insurance()
    {
    }

    /**
     * The arguments follow the order the fields are declared in, so callers must keep the two ints
     * status and show_pay_btn apart by position.
     */
    public Insurance(String insurance_id, String title, String byTheApplicant, String highestClaims, String orderState, int status, String claims_url, int platform, int show_pay_btn, String pay_url, String pay_title)
    {
        this.insurance_id = insurance_id;
        this.title = title;
        this.byTheApplicant = byTheApplicant;
        this.highestClaims = highestClaims;
        this.orderState = orderState;
        this.status = status;
        this.claims_url = claims_url;
        this.platform = platform;
        this.show_pay_btn = show_pay_btn;
        this.pay_url = pay_url;
        this.pay_title = pay_title;
    }

    public String getInsurance_id()
    {
        return insurance_id;
    }

    public void setInsurance_id(String insurance_id)
    {
        this.insurance_id = insurance_id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getByTheApplicant()
    {
        return byTheApplicant;
    }

    public void setByTheApplicant(String byTheApplicant)
    {
        this.byTheApplicant = byTheApplicant;
    }

    public String getHighestClaims()
    {
        return highestClaims;
    }

    public void setHighestClaims(String highestClaims)
    {
        this.highestClaims = highestClaims;
    }

    public String getOrderState()
    {
        return orderState;
    }

    public void setOrderState(String orderState)
    {
        this.orderState = orderState;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Reads claims_url despite the accessor's name.
     */
    public String getClaims_method()
    {
        return claims_url;
    }

    public void setClaims_method(String claims_url)
    {
        this.claims_url = claims_url;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getShow_pay_btn() {
        return show_pay_btn;
    }

    public void setShow_pay_btn(int show_pay_btn) {
        this.show_pay_btn = show_pay_btn;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getPay_title() {
        return pay_title;
    }

    public void setPay_title(String pay_title) {
        this.pay_title = pay_title;
    }
}
