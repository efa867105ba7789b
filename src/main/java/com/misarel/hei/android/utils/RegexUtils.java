/*
 * Checks whether a whole string is CJK ideographs (plus the middle dot), an 18-character ID number
 * or an 11-digit mobile number; null gives false.
 */
package com.misarel.hei.android.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * The range covers the common CJK ideograph block; letters, digits and spaces fail.
     */
    private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5·]+$");
    /** 18 characters: area code, birth date yyyyMMdd, sequence, check digit or X */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    /** mainland mobile: 11 digits from 13 to 19 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean checkChinese(String text) {
        return text != null && CHINESE.matcher(text).matches();
    }

    public static boolean checkIdCard(String idCard) {
        // Month and day are range-checked only: "11010519491231002X" matches, and so does any day
        // from 01 to 31 in any month.
        return idCard != null && ID_CARD.matcher(idCard).matches();
    }

    public static boolean isMobile(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
