/*
 * Mobile number format checks that return false for null input.
 */
package com.melrelor.zhaizhuanke.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    // 1 开头的 11 位手机号
    public static boolean isMobileSimple(CharSequence input) {
        return input != null && Pattern.matches("^[1]\\d{10}$", input);
    }

    // 号段精确匹配
    public static boolean isMobileExact(CharSequence input) {
        // After the leading 1, the next two digits must fall in one of the listed prefix ranges,
        // followed by eight more digits.
        return input != null && Pattern.matches("^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$", input);
    }
}
