/*
 * Two helpers that read ConnectivityManager's active network: one turns a mobile subtype into a
 * generation label, the other tests for a connected Wi-Fi network. Neither keeps state.
 */
package com.kd.koudaibaobiao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state helpers.
 */
public class NetUtils {

	/**
	 * The mobile network generation, "2G", "3G" or "4G", from the phone's network type; "unknown"
	 * otherwise.
	 */
	public static String getNetworkClass(Context context) {
		// Starting at unknown means Wi-Fi, no active network and a failed lookup all end in
		// "unknown".
		int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// Only a mobile network's subtype is read; this check does not test whether it is
			// connected.
			if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = info.getSubtype();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (type) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3G";
		// LTE is the only type counted as 4G; any subtype not listed here, newer ones included,
		// returns "unknown".
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "unknown";
		}
	}

	/** Whether the active network is a connected Wi-Fi network. */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// The null check covers a device with no active network.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
