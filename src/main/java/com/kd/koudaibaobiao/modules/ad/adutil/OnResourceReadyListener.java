/*
 * Callback handed a RemoteResource once that resource is ready.
 */
package com.kd.koudaibaobiao.modules.ad.adutil;

public interface OnResourceReadyListener {
	void onReady(RemoteResource resource);
}
