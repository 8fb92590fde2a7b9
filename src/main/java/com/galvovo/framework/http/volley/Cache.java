package com.galvovo.framework.http.volley;

import java.util.Collections;
import java.util.Map;

/**
 * Store of response bodies by cache key (the request URL).
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    class Entry {
        public byte[] data;
        /** ETag of the stored body, sent back as If-None-Match. */
        public String etag;
        /**
         * Only stored here; the expiry checks use ttl and softTtl.
         */
        public long serverDate;
        /** Time (ms since epoch) after which the entry must not be used. */
        public long ttl;
        /** Time after which the entry should be refreshed from the server. */
        public long softTtl;
        /**
         * Empty by default, so the 304 header merge needs no null check.
         */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            // Entries are compared with the wall clock, so changing the device clock changes
            // freshness.
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
