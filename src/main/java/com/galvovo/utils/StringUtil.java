package com.galvovo.utils;

import java.util.regex.Pattern;

/**
 * String checks used across the app.
 */
public class StringUtil {

    /**
     * Exactly 11 digits, the first being 1; spaces, a plus sign or a country code fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[0-9]{10}$");

    /** True for null, empty or whitespace only. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** Masks the middle four digits of a mobile number (13812345678 gives 138****5678); other text is returned as is, null as "". */
    public static String changeMobile(String mobile) {
        // Whitespace-only input also gives "".
        if (isBlank(mobile)) {
            return "";
        }
        if (isMobileNO(mobile)) {
            // Keeps the first three and last four of the 11 digits.
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }
}
