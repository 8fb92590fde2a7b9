/*
 * Turns response headers into the charset used to decode a body and into a Cache.Entry whose
 * expiry times are absolute milliseconds. parseCacheHeaders relies on parseDate, which maps a
 * missing or unreadable date to 0.
 */
package com.galvovo.framework.http.volley.toolbox;

import com.galvovo.framework.http.volley.Cache;
import com.galvovo.framework.http.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads the charset and the caching rules out of response headers.
 */
public class HttpHeaderParser {

    private static final String DEFAULT_CHARSET = "ISO-8859-1";

    /**
     * The charset parameter of Content-Type, or ISO-8859-1 (the HTTP default) when none is named.
     */
    public static String parseCharset(Map<String, String> headers) {
        // A null map or a missing header falls through to the default. Example: text/html;
        // charset="UTF-8" splits into two parts, and the second part yields charset and "UTF-8",
        // returned with the quotes stripped as UTF-8.
        String contentType = headers == null ? null : headers.get("Content-Type");
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    /**
     * Builds a cache entry from Date, Cache-Control (max-age, no-cache/no-store,
     * must-revalidate), Expires and ETag. Returns null when the reply must not be cached.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        // now is read once, so softTtl and ttl are measured from the same instant.
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        long serverDate = parseDate(headers.get("Date"));
        long expires = parseDate(headers.get("Expires"));
        String cacheControl = headers.get("Cache-Control");
        long maxAge = -1;
        boolean mustRevalidate = false;
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim().toLowerCase(Locale.US);
                // Either directive returns null at once, even when max-age appeared earlier in the
                // header.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                } else if (token.startsWith("max-age=")) {
                    try {
                        // substring(8) skips the eight characters of max-age=; a number that does
                        // not parse leaves maxAge at its earlier value, -1 if none was read.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    mustRevalidate = true;
                }
            }
        }
        // max-age takes priority over Expires; with neither, softExpire stays 0 and the entry is
        // already stale. Example: max-age=60 at now=1000 gives 61000; Date 10:00:00 with Expires
        // 10:05:00 gives now+300000, a lifetime taken from the server's clock but started from the
        // local one.
        long softExpire = 0;
        if (maxAge >= 0) {
            softExpire = now + maxAge * 1000;
        } else if (serverDate > 0 && expires >= serverDate) {
            softExpire = now + (expires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.serverDate = serverDate;
        entry.softTtl = softExpire;
        // must-revalidate makes the hard ttl run out immediately, while softTtl keeps the
        // freshness time computed above.
        entry.ttl = mustRevalidate ? now : softExpire;
        entry.responseHeaders = headers;
        return entry;
    }

    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        // A new formatter is built on each call, as SimpleDateFormat is not thread-safe; only the
        // RFC 1123 date form parses, and anything else returns 0.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
