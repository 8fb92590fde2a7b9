package com.kd.koudaibaobiao.modules.ad.adutil;

/**
 * A remote file to fetch: where it comes from, where it goes and which version it is.
 */
public class RemoteResource {
	private String url;
	private String path;
	private String versionNo;

	public RemoteResource() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
}
