/*
 * Formats a money amount to two decimals with a dot as separator, whatever the device locale.
 */
package com.welbelix.fusionsdk.util;

import java.util.Locale;

/**
 * 金额格式化，单位元，保留两位小数，如 6 -> "6.00"
 */
public class MoneyFormatter {
    public static String format(double money) {
        return String.format(Locale.US, "%.2f", money);
    }
}
