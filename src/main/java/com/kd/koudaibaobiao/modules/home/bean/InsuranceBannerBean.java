package com.kd.koudaibaobiao.modules.home.bean;

/**
 * 保险首页轮播图，MyInsuranceIndexResponseBean.bannerlist 的元素类型。
 */
public class InsuranceBannerBean {
}
