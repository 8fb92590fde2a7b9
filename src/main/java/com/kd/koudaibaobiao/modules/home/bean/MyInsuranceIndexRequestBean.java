/*
 * Adds no fields or behaviour to KDBBRequestBean; it only gives this request its own type.
 */
package com.kd.koudaibaobiao.modules.home.bean;

import com.kd.koudaibaobiao.net.http.bean.KDBBRequestBean;

public class MyInsuranceIndexRequestBean extends KDBBRequestBean {
}
