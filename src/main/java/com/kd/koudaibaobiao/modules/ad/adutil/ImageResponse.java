/*
 * Holds one ad's metadata (target link, title, abstract, time, image URL and version) for the
 * splash, home or banner slot named by the AD_TYPE constants. saveSession and getFromSession write
 * and read the same per-type application session keys, so a fetched response can be rebuilt later
 * without a request. loadSplashImage fetches a response and stores it. When the response is new,
 * it downloads the image, setting a per-type download-finished flag to "0" first and to "1" on
 * completion. shouldShow and hasCached combine those flags, the config switches and the cached
 * file to decide whether a slot may be displayed.
 */
package com.kd.koudaibaobiao.modules.ad.adutil;

import android.content.Intent;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.ad.adfragment.HomeAdFragment;
import com.kd.koudaibaobiao.net.http.AbstractService;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_BROADCAST;

import java.io.File;

public class ImageResponse extends AbstractService.Response {
	/**
	 * Public session keys read by shouldShow: the close flag is "1" after the banner was closed,
	 * and the close time is parsed as a long and compared by calendar day with
	 * System.currentTimeMillis().
	 */
	public static final String KEY_BANNER_AD_CLOSE = "bannerAdClosed";
	public static final String KEY_BANNER_AD_CLOSE_TIME = "bannerAdClosedTime";
	/**
	 * Private session keys; only the splash slot has a time key, and the banner download flag is
	 * the one hasCached checks.
	 */
	private static String KEY_BANNER_AD_DOWNLOAD_FINISHED = "bannerAdDownloadFinshed";
	private static String KEY_BANNER_AD_ABSTRACT = "bannerAdAbstract";
	private static String KEY_HOME_AD_ABSTRACT = "homeAdAbstract";
	private static String KEY_SPALSH_AD_ABSTRACT = "splashAdAbstract";
	private static String KEY_SPALSH_AD_TIME = "splashAdAbTime";
	private String imgUrl;

	public static class AD_TYPE {
		public static final int SPLASH = 0;
		public static final int HOME = 1;
		public static final int BANNER = 2;
	}

	/**
	 * -1 stands for no slot until setType is called; getFromSession sets it only for the three
	 * known types.
	 */
	private int type = -1;
	private String curConfVersion;
	private String to_url;
	private String abstruct;
	private String time;
	private String title;

	public String getAbstruct() {
		return abstruct;
	}

	public void setAbstruct(String abstruct) {
		this.abstruct = abstruct;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isNew() {
		return isNew;
	}

	public String getUrl() {
		return imgUrl;
	}

	public String getVersion() {
		return curConfVersion;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setCurConfVersion(String curConfVersion) {
		this.curConfVersion = curConfVersion;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getTo_url() {
		return to_url;
	}

	public void setTo_url(String to_url) {
		this.to_url = to_url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Defaults to false, so loadSplashImage downloads nothing unless setNew(true) was called on
	 * the response the service returns.
	 */
	private boolean isNew = false;

	/**
	 * Stores to_url, title and abstract under the keys for the given type, plus time for the
	 * splash only; an unknown type writes nothing. imgUrl and version are not stored, so a
	 * response rebuilt from the session has neither.
	 */
	public void saveSession(int type) {
		if (type == AD_TYPE.SPLASH) {
			KDBBApplication.app.setSessionVal(G.SPLASH_IMAGE_TOURL, to_url);
			KDBBApplication.app.setSessionVal(G.SPLASH_IMAGE_TITLE, title);
			KDBBApplication.app.setSessionVal(KEY_SPALSH_AD_ABSTRACT, abstruct);
			KDBBApplication.app.setSessionVal(KEY_SPALSH_AD_TIME, time);
		} else if (type == AD_TYPE.HOME) {
			KDBBApplication.app.setSessionVal(G.HOME_ADV_TOURL, to_url);
			KDBBApplication.app.setSessionVal(G.HOME_ADV_TITLE, title);
			KDBBApplication.app.setSessionVal(KEY_HOME_AD_ABSTRACT, abstruct);
		} else if (type == AD_TYPE.BANNER) {
			KDBBApplication.app.setSessionVal(G.BANNER_ADV_TOURL, to_url);
			KDBBApplication.app.setSessionVal(G.BANNER_ADV_TITLE, title);
			KDBBApplication.app.setSessionVal(KEY_BANNER_AD_ABSTRACT, abstruct);
		}
	}

	/**
	 * Reads back the keys saveSession writes; an unrecognised type yields an object with type -1
	 * and every field null.
	 */
	public static ImageResponse getFromSession(int type) {
		ImageResponse resp = new ImageResponse();
		if (type == AD_TYPE.SPLASH) {
			resp.setType(AD_TYPE.SPLASH);
			resp.setTo_url(KDBBApplication.app.getSessionVal(G.SPLASH_IMAGE_TOURL));
			resp.setTitle(KDBBApplication.app.getSessionVal(G.SPLASH_IMAGE_TITLE));
			resp.setAbstruct(KDBBApplication.app
					.getSessionVal(KEY_SPALSH_AD_ABSTRACT));
			resp.setTime(KDBBApplication.app.getSessionVal(KEY_SPALSH_AD_TIME));
		} else if (type == AD_TYPE.HOME) {
			resp.setType(AD_TYPE.HOME);
			resp.setTo_url(KDBBApplication.app.getSessionVal(G.HOME_ADV_TOURL));
			resp.setTitle(KDBBApplication.app.getSessionVal(G.HOME_ADV_TITLE));
			resp.setAbstruct(KDBBApplication.app
					.getSessionVal(KEY_HOME_AD_ABSTRACT));
		} else if (type == AD_TYPE.BANNER) {
			resp.setType(AD_TYPE.BANNER);
			resp.setTo_url(KDBBApplication.app.getSessionVal(G.BANNER_ADV_TOURL));
			resp.setTitle(KDBBApplication.app.getSessionVal(G.BANNER_ADV_TITLE));
			resp.setAbstruct(KDBBApplication.app
					.getSessionVal(KEY_BANNER_AD_ABSTRACT));
		}
		return resp;
	}

	/**
	 * Empty means the target link is blank, whatever the title or image.
	 */
	public boolean isEmpty() {
		return Tool.isBlank(getTo_url());
	}

	/**
	 * execute() hands back the response directly, so the caller waits for the request; any
	 * exception is printed and swallowed.
	 */
	public static void loadSplashImage(final int type,
			String getLaunchImgUrl, final String versionKey,
			String filenameLocal) {
		// The stored version for versionKey goes out with the request and is replaced only in
		// onFinished, once the downloader reports completion.
		String versionNo = KDBBApplication.app.getImageVersion(versionKey);
		GetRemoteImageService splashImageService = new GetRemoteImageService(
				getLaunchImgUrl, versionNo);
		try {
			final ImageResponse response = (ImageResponse) splashImageService
					.execute();
			// Saved before the isNew check, so link and title are refreshed even when the image
			// itself is unchanged.
			response.saveSession(type);
			if (response.isNew()) {
				String imageName = KDBBApplication.app.imgPath + "/"
						+ filenameLocal;
				File splashImageFile = new File(imageName);
				// The flag drops to "0" before the old file is deleted, so hasCached stops
				// reporting the banner as cached while its image is missing; the splash slot has
				// no flag.
				switch (type) {
				case AD_TYPE.HOME:
					KDBBApplication.app.getSession().set(HomeAdFragment.KEY_AD_DOWNLOAD_FINISHED,
							"0");
					break;
				case AD_TYPE.BANNER:
					KDBBApplication.app.getSession().set(
							KEY_BANNER_AD_DOWNLOAD_FINISHED,
							"0");
					break;

				default:
					break;
				}

				splashImageFile.delete();
				final RemoteResource splashResource = new RemoteResource();
				splashResource.setUrl(response.getUrl());
				splashResource.setPath(imageName);
				splashResource.setVersionNo(response.getVersion());

				ResourceDownloader downloader = new ResourceDownloader();
				downloader
						.setOnDownloadFinishedListener(new OnDownloadFinishedListener() {
							@Override
							public void onFinished(String remoteResourceUrl) {
								KDBBApplication.app.setImageVersion(versionKey,
										response.getVersion());
								File file = new File(splashResource.getPath());
								file.exists();
								switch (type) {
								case AD_TYPE.HOME:
									KDBBApplication.app
											.getSession()
											.set(HomeAdFragment.KEY_AD_DOWNLOAD_FINISHED,
													"1");
									break;
								// A finished banner download resets the close flag to "0", so
								// shouldShow no longer hides it for the day, and the broadcast
								// announces the new image.
								case AD_TYPE.BANNER:
									KDBBApplication.app.getSession()
											.set(KEY_BANNER_AD_CLOSE,
													"0");
									KDBBApplication.app
											.getSession()
											.set(KEY_BANNER_AD_DOWNLOAD_FINISHED,
													"1");
									KDBBApplication.app.sendBroadcast(new Intent(G_BROADCAST.BROADCAST_BANNER_AD_DOWNLOADED));
									break;

								default:
									break;
								}
							}
						});
				downloader.addTask(splashResource);
				downloader.exit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each type needs its config value to be "1" and its image to be cached; home and banner also
	 * need their own download-finished flag, while the splash, which has none, needs only the file.
	 */
	public static boolean shouldShow(int type) {
		boolean ret = false;
		switch (type) {
		case AD_TYPE.SPLASH:
			if ("1".equals(KDBBApplication.app
					.getConfVal(G_URL.GCK_VAL_SHOW_LANCH_IMG))
					&& new File(KDBBApplication.app.imgPath + "/" + G.SPLASH_IMAGE_FILENAME).exists())
				ret = true;
			break;
		case AD_TYPE.HOME:
			if ("1".equals(KDBBApplication.app
					.getConfVal(G_URL.GCK_VAL_SHOW_ADV_IMG))
					&& HomeAdFragment.hasCached())
				ret = true;
			break;
		case AD_TYPE.BANNER:
			// A banner the user closed stays hidden for the rest of that day
			String lastCloseTime = KDBBApplication.app.getSession().get(ImageResponse.KEY_BANNER_AD_CLOSE_TIME);
			// The day check runs only when a close time is stored and the close flag is "1". For
			// example, a close earlier today gives equal yyyy-MM-dd strings and the break leaves
			// ret false, while a close yesterday falls through to the config check.
			if(!Tool.isBlank(lastCloseTime) && "1".equals(KDBBApplication.app.getSession().get(ImageResponse.KEY_BANNER_AD_CLOSE))){
				String lastCloseDate = Tool.timeToDate(Long.parseLong(lastCloseTime), "yyyy-MM-dd");
				String currentDate = Tool.timeToDate(System.currentTimeMillis(), "yyyy-MM-dd");
				if(lastCloseDate.equals(currentDate)) break;
			}
			if ("1".equals(KDBBApplication.app
					.getConfVal(G_URL.GCK_VAL_SHOW_BANNER_ADV_IMG))
					&& hasCached(G.BANNER_ADV_FILENAME))
				ret = true;
			break;

		default:
			break;
		}

		return ret;
	}

	/**
	 * True only when the file exists under imgPath and the banner download-finished flag is "1";
	 * that same banner flag is checked for any file name passed.
	 */
	public static boolean hasCached(String imageFileName) {
		String imageFilePath = KDBBApplication.app.imgPath + "/"
				+ imageFileName;
		File file = new File(imageFilePath);
		if (file.exists()
				&& "1".equals(KDBBApplication.app
						.getSession().get(KEY_BANNER_AD_DOWNLOAD_FINISHED)))
			return true;
		return false;
	}
}
