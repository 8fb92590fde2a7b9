package com.kd.koudaibaobiao.net.http.bean;

import com.google.gson.JsonElement;

/**
 * Common shape of the server's replies: code, message and a data part of any JSON type.
 */
public class KDBBResponseBean {

    /**
     * Kept as text. Gson reads a numeric code into a String field as well.
     */
    private String code;
    private String message;
    private JsonElement data;

    public String getMessage() {
        return message;
    }

    /** The data part as text: a JSON string as its value, an object or array as JSON, absent or null as null. */
    public String getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonPrimitive()) {
            // A number or boolean comes back as its text, e.g. 5 → "5", true → "true".
            return data.getAsString();
        }
        return data.toString();
    }
}
