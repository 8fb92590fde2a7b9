/*
 * Extends KDBBResponseBean with one private field holding a list of InsuranceBannerBean entries.
 */
package com.kd.koudaibaobiao.modules.home.bean;

import com.kd.koudaibaobiao.net.http.bean.KDBBResponseBean;

import java.util.List;

public class MyInsuranceIndexResponseBean extends KDBBResponseBean {
    private List<InsuranceBannerBean> bannerlist;
}
