package com.kd.koudaibaobiao.events;

/**
 * webview的返回事件
 */
public class WebBackEvent extends BaseEvent {

}
