/*
 * Appends a query-parameter string to a URL, using "?" or "&" depending on whether the URL already
 * contains "?".
 */
package com.kd.koudaibaobiao.util;

public final class UrlHelper {

    private UrlHelper() {

    }

    public static String concatParam(String url, String paramStr) {
        // Null or empty parameters return url unchanged; a null url with parameters throws.
        if (paramStr == null || "".equals(paramStr)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf("?") == -1) {
            sb.append("?");
        } else {
            sb.append("&");
        }
        sb.append(paramStr);
        return sb.toString();
    }
}
