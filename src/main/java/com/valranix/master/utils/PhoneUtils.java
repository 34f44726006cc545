/*
 * Accepts only 11-digit strings such as "13912345678" whose second digit is 3 to 9. Null, spaces
 * or extra characters fail the check.
 */
package com.valranix.master.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class PhoneUtils {

    // 11位，1开头，第二位3到9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
