package com.kd.koudaibaobiao.xgpush;

/**
 * The product a push would open. Only named as the type of XGMessageReceiver's static field,
 * which nothing sets, so it has no members.
 */
public class XGOpenProductDetailItem {
}
