package com.kd.koudaibaobiao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Check of an 18-digit mainland ID-card number (GB 11643): 17 digits and a check character,
 * a province code, a real birth date not in the future, and the ISO 7064 MOD 11-2 check.
 */
public class IdCardUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	public static boolean IDCardValidate(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Upper-casing accepts a lower-case "x" as the check character.
		String id = idCard.trim().toUpperCase();
		if (!id.matches("[1-9][0-9]{16}[0-9X]")) {
			return false;
		}
		// Only the first two digits count, and they must lie in 11–82.
		int province = Integer.parseInt(id.substring(0, 2));
		if (province < 11 || province > 82) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19990231 instead of rolling them over into March.
		format.setLenient(false);
		try {
			Date birth = format.parse(id.substring(6, 14));
			if (birth.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The regex guarantees the first 17 chars are digits. Example: sum 189 → 189 % 11 = 2
			// → CHECK_CODES[2] = 'X'.
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}
}
