package com.kd.koudaibaobiao.modules.ad.adutil;

/**
 * Called once a download has completed.
 */
public interface OnDownloadFinishedListener {
	/**
	 * The name given to the argument here differs from the one the implementation in ImageResponse
	 * uses.
	 */
	void onFinished(String remoteResourceUrl);
}
