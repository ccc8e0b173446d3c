/*
 * Checks an 18-character resident ID number in three stages, each returning false on failure: the
 * overall shape by regex, the birth date at offsets 6–13, and the weighted check character. Only
 * an input that passes all three returns true.
 */
package com.mk.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号校验（GB 11643）：前 17 位是数字，第 7-14 位是有效的出生日期，
 * 第 18 位是校验码（0-9 或 x，RealNameDialog 先把输入转成小写）。
 */
public class IDCardValidator {

    //前 17 位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    //加权和模 11 对应的校验码
    private static final char[] CHECK_CODES = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean IDCardValidate(String idCard) {
        // A null input returns false. The pattern accepts only a lowercase x as the last
        // character, so an uppercase X fails here.
        if (idCard == null || !idCard.matches("\\d{17}[0-9x]")) {
            return false;
        }
        //出生日期
        String birthday = idCard.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // With strict parsing, impossible dates such as 20230230 throw ParseException instead of
        // rolling into March.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        //校验码
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // A sum of 278 gives 278 % 11 = 3, so the last character must be '9'. The remainder is
        // always 0–10, which fits the 11-entry table.
        return CHECK_CODES[sum % 11] == idCard.charAt(17);
    }
}
