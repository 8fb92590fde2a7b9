/*
 * Static helpers for an Android app: building request URLs with client parameters, view and
 * keyboard tweaks, unit and date conversion, masking and validating input, and reading a channel
 * tag from the installed APK. getUrl, getShortUrl and getSessionUrl each pass through changeUrl,
 * which writes the shared G_URL.H5_COOKIE_URL field. isOurDomainUrl matches hosts against that
 * same field, so its result depends on whether one of those builders has already run. Several
 * helpers read device data from the KDBBApplication.app singleton, which must exist before they
 * are called.
 */
package com.kd.koudaibaobiao.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshBase;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_URL;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Tool {

	/**
	 * True on API 11 or later, where View.setLayerType exists.
	 */
	public static final boolean versionUpGingerbreadMr1 = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;

	/**
	 * Hardware layers are requested only when setLayerType exists; on older APIs the call is
	 * skipped.
	 */
	@SuppressLint("NewApi")
	public static void setLayerTypeHardware(final View targetView) {
		if (versionUpGingerbreadMr1) {
			targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	/**
	 * 在小米4.2.1的机器上 ListView上下滑动时的阴影拖着很长时不时的缓慢滚动 解决此问题
	 * 
	 * @param targetListView
	 */
	public static void setListViewNeverScrollMode(final AbsListView targetListView) {
		// The "mi" test alone already covers "xiaomi"; the override is applied only when the OS
		// version string also contains 4.2.1.
		final String deviceName = KDBBApplication.app.getDeviceName().toLowerCase();
		if (deviceName.contains("xiaomi") || deviceName.contains("mi")) {
			if (KDBBApplication.app.getOsVersion().contains("4.2.1")) {
				targetListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
		}
	}

	public static boolean isBlank(final String to_be_check_string) {
		// The literal text "null" counts as blank along with null and the empty string;
		// whitespace-only strings do not.
		return null == to_be_check_string || to_be_check_string.isEmpty() || "null".equals(to_be_check_string);
	}

	public static int getStatusBarHeight(final Context context) {
		int sbar = 0;
		try {
			// Reads the internal status_bar_height resource id by reflection and resolves it to
			// pixels; on any failure the method returns 0.
			final Class<?> c = Class.forName("com.android.internal.R$dimen");
			final Object obj = c.newInstance();
			final Field field = c.getField("status_bar_height");
			final int x = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(x);
		} catch (final Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	public static String getUrl(final String url) {
		String changedUrl = "";

		if (Tool.isBlank(url))
			return changedUrl;

		String ret_url = "";

		changedUrl = changeUrl(url);
		// A URL that already carries the client parameters is returned untouched, so they are not
		// appended twice.
		if (changedUrl.contains("clientType=android&appVersion=")) {
			return changedUrl;
		}

		if (changedUrl.contains("?"))
			ret_url = changedUrl + "&";
		else
			ret_url = changedUrl + "?";

		// Values are appended as-is, without URL encoding; the space removal below strips spaces
		// from the device name and every other part of the URL.
		ret_url += "clientType=android&appVersion=" + KDBBApplication.app.getAppVersion() + "&deviceId="
				+ KDBBApplication.app.getDeviceId_2() + "&deviceName=" + KDBBApplication.app.getDeviceName() + "&osVersion="
				+ KDBBApplication.app.getOsVersion() + "&appMarket=" + G.MARKET_NAME + "&insureSource=3";

		// 删除所有Url链接的空格
		ret_url = ret_url.replace(" ", "");

		return ret_url;
	}

	public static String changeUrl(final String url) {
		// Every URL builder calls this, so each one sets the shared cookie domain read by
		// isOurDomainUrl; the URL itself comes back unchanged.
		G_URL.H5_COOKIE_URL = ".webapp.example";
		return url;
	}

	public static String getAppChannel(final Context context) {

		final ApplicationInfo appinfo = context.getApplicationInfo();
		final String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			// Opens the installed APK as a zip and takes the first entry whose name starts with
			// META-INF/kdlcchannel; that entry's name carries the channel.
			zipfile = new ZipFile(sourceDir);
			final Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = (ZipEntry) entries.nextElement();
				final String entryName = entry.getName();
				if (entryName.startsWith("META-INF/kdlcchannel")) {
					ret = entryName;
					break;
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The channel is everything after the first underscore, e.g. META-INF/kdlcchannel_market_a
		// gives market_a; with no such entry, or no text after an underscore, the result is
		// MarketNotSet.
		final String[] split = ret.split("_");
		String channelName = "MarketNotSet";

		if (split != null && split.length >= 2) {
			channelName = ret.substring(split[0].length() + 1);
		} else {
			channelName = "MarketNotSet";
		}
		return channelName;
	}

	public static String getNowTime(final String format) {

		// Uses the default locale; an invalid pattern throws IllegalArgumentException.
		final SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
		return sDateFormat.format(new java.util.Date());
	}

	public static Bitmap readBitMap(final Context context, final int resId) {
		final BitmapFactory.Options opt = new BitmapFactory.Options();
		// These flags let the decoded pixel data be purged and re-decoded under memory pressure on
		// older Android releases.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		final InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The raw resource stream is closed even when decoding throws.
			closeStream(is);
		}
	}

	/**
	 * 关闭流，忽略关闭时的异常
	 */
	public static void closeStream(final Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否有缓存数据
	 * 
	 * @param className
	 * @return
	 */
	public static boolean hasCacheData(final Class<?> className) {
		// True only when the stored list for the class is non-null and has at least one row.
		if (KdbbDB.findAllByClass(className) != null && KdbbDB.findAllByClass(className).size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static String timeToDate(final long timestamp, final String formats) {
		return new SimpleDateFormat(formats).format(new Date(timestamp));
	}

	/**
	 * Priority is a non-blank string, then a non-blank defualt, then ""; e.g. newString("null",
	 * "-") returns "-".
	 */
	public static String newString(final String string, final String defualt) {
		String s = defualt;
		if (isBlank(defualt)) {
			s = "";
		}
		if (!isBlank(string)) {
			s = string;
		}
		return s;
	}

	public static int dip2px(final Context context, final float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel; e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(final Context context, final float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Same rounding, but scaledDensity also reflects the user's font-size setting.
		return (int) (spValue * fontScale + 0.5f);
	}

	public static String verifiedNetWorkImageUrl(final String theUrl) {

		if (theUrl == null || theUrl.isEmpty() || !theUrl.startsWith("http")) {
			return "http://";
		} else {
			return theUrl;
		}
	}

	public static void resetPullRefreshView(final PullToRefreshBase refreshView) {
		if (refreshView != null) {
			// Ends any refresh in progress and puts the view back into pull-from-start mode.
			refreshView.onRefreshComplete();
			refreshView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	public static double changedoublehalf(final double number) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below
		// that, rounds to 2.67 rather than 2.68.
		final BigDecimal bg = new BigDecimal(number);
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static int mixColor(final int color1, final int color2, final float percent) {
		// Linear blend per channel: percent 0 gives color1 and 1 gives color2; e.g. reds 200 and
		// 100 at 0.25 give 175. Alpha is always forced to opaque.
		final int red = (int) (Color.red(color1) * (1 - percent) + Color.red(color2) * percent);
		final int green = (int) (Color.green(color1) * (1 - percent) + Color.green(color2) * percent);
		final int blue = (int) (Color.blue(color1) * (1 - percent) + Color.blue(color2) * percent);
		final int color = Color.argb(255, red, green, blue);

		return color;
	}

	@SuppressLint("SimpleDateFormat")
	public static String unixTimeToDate(final String timestampString, final String formats) {

		// The input is seconds since the epoch as text, scaled here to milliseconds; non-numeric
		// text throws NumberFormatException.
		final long timestamp = Long.parseLong(timestampString) * 1000;
		return new SimpleDateFormat(formats).format(new Date(timestamp));
	}

	public static boolean isVisible(final View view) {
		if (view != null && view.getVisibility() == View.VISIBLE)
			return true;
		else
			return false;
	}

	public static void hideSystemKeyboard(final Activity activity) {
		// peekDecorView returns null when the window has no decor yet, and then nothing is done.
		final View view = activity.getWindow().peekDecorView();

		if (view != null) {
			final InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void setEditViewSelection(final EditText targetView, final float touchCoordinate) {
		// Defaults to half-width characters.
		setEditViewSelection(targetView, touchCoordinate, true);
	}

	/**
	 * The character index is estimated by taking each character as half the text size wide (a
	 * full-width one, when isSemiangle is false, as the whole text size). It is then clamped to 0
	 * through the text length.
	 */
	public static void setEditViewSelection(final EditText targetView, final float touchCoordinate, final boolean isSemiangle) {
		int touchIndex = 0;

		if (isSemiangle) {
			// E.g. left padding 10, text size 20 and a touch at 70 give (70 - 10) * 2 / 20 = index
			// 6.
			touchIndex = (int) (2 * (touchCoordinate - targetView.getCompoundPaddingLeft()) / targetView.getTextSize());
		} else {
			touchIndex = (int) ((touchCoordinate - targetView.getCompoundPaddingLeft()) / targetView.getTextSize());
		}

		if (touchIndex < 0)
			touchIndex = 0;
		else if (touchIndex > targetView.getText().length())
			touchIndex = targetView.getText().length();

		targetView.setSelection(touchIndex);
	}

	public static String changeMobile(String telephone) {
		if (isBlank(telephone)) {
			telephone = "";
		} else {
			if (isMobileNO(telephone)) {
				// Only 11-digit numbers that pass isMobileNO are masked, so indexes 3 and 7 are in
				// range; e.g. 13812345678 becomes 138****5678. Other text comes back unchanged.
				final String head = telephone.substring(0, 3);
				final String foot = telephone.substring(7, telephone.length());
				telephone = head + "****" + foot;
			}
		}
		return telephone;
	}

	public static boolean isMobileNO(final String mobiles) {
		if (isBlank(mobiles)) {
			return false;
		} else {
			// 11位手机号码
			final Pattern p = Pattern.compile("^1[0-9]{10}$");
			// The pattern also requires the first digit to be 1.
			final Matcher m = p.matcher(mobiles);
			return m.matches();
		}
	}

	public static boolean isWord(final String text) {
		if (isBlank(text)) {
			return false;
		} else {
			// Length is counted after trimming, so " a " fails and "ab" passes.
			if (text.trim().length() >= 2) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean validatePersonalId(final String personalId) {
		return IdCardUtils.IDCardValidate(personalId);
	}

	public static void copy(final String content, final Context context) {
		// 得到剪贴板管理器
		final ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content);
	}

	/**
	 * email验证
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(final String email) {
		if (isBlank(email)) {
			return false;
		} else {
			final String emailRegex = "^([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)*@([a-zA-Z0-9]*[-_]?[a-zA-Z0-9]+)+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
			final Pattern p = Pattern.compile(emailRegex);
			final Matcher m = p.matcher(email);
			return m.matches();
		}
	}

	/**
	 * 获取只带基础客户端参数的链接
	 * 
	 * @param url
	 * @return
	 */
	public static String getShortUrl(final String url) {
		String ret_url = "";
		if (isBlank(url))
			return ret_url;

		// Unlike getUrl, there is no check for existing client parameters, and only the version,
		// device name and market are added.
		ret_url = changeUrl(url);

		if (ret_url.contains("?")) {
			ret_url += "&";
		} else {
			ret_url += "?";
		}

		ret_url += "clientType=android&appVersion=" + KDBBApplication.app.getAppVersion() + "&deviceName="
				+ KDBBApplication.app.getDeviceName() + "&appMarket=" + G.MARKET_NAME;

		// 删除所有Url链接的空格
		ret_url = ret_url.replace(" ", "");

		return ret_url;
	}

	/**
	 * 获取H5需要的Cookie链接
	 * 
	 * @param url
	 * @return
	 */
	public static String getSessionUrl(final String url) {
		String ret_url = "";

		if (isBlank(url))
			return ret_url;

		ret_url = changeUrl(url);

		if (ret_url.contains("clientType=android&appVersion=")) {
			return ret_url;
		}

		// "&" is used only when the URL has both "?" and "="; e.g. "a?b" gets "?" appended, giving
		// "a?b?clientType=...".
		if (ret_url.contains("?") && ret_url.contains("="))
			ret_url += "&";
		else
			ret_url += "?";

		ret_url += "clientType=android&appVersion=" + KDBBApplication.app.getAppVersion() + "&deviceName="
				+ KDBBApplication.app.getDeviceName() + "&appMarket=" + G.MARKET_NAME + "&insureSource=3";

		// 删除所有Url链接的空格
		ret_url = ret_url.replace(" ", "");

		return ret_url;
	}

	public final static boolean isOurDomainUrl(final String url) {
		if (isBlank(url) || isBlank(G_URL.H5_COOKIE_URL)) {
			return false;
		}
		// Uri.getHost returns null for URLs without an authority, such as relative paths, and
		// those count as not ours.
		final String host = Uri.parse(url.trim()).getHost();
		if (isBlank(host)) {
			return false;
		}
		final String lowerHost = host.toLowerCase(Locale.US);
		String domain = G_URL.H5_COOKIE_URL.toLowerCase(Locale.US);
		if (domain.startsWith(".")) {
			domain = domain.substring(1);
		}
		if (domain.isEmpty()) {
			return false;
		}
		return lowerHost.equals(domain) || lowerHost.endsWith("." + domain);
	}
}
