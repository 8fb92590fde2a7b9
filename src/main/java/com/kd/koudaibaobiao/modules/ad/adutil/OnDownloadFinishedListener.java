/*
 * Callback run when a download completes, given the resource's URL.
 */
package com.kd.koudaibaobiao.modules.ad.adutil;

public interface OnDownloadFinishedListener {
	void onFinished(String remoteResourceUrl);
}
