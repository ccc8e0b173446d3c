/*
 * Checks MoneyFormatter.format on whole, two-decimal and large amounts, on a floating-point sum
 * (0.1 + 0.2) and on a half-way value (10.005).
 */
package com.welbelix.fusionsdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts in yuan print with two decimals, rounded half up. */
public class MoneyFormatterTest {
    @Test
    public void formatsYuanWithTwoDecimals() {
        assertEquals("6.00", MoneyFormatter.format(6));
        assertEquals("19.99", MoneyFormatter.format(19.99));
        assertEquals("0.30", MoneyFormatter.format(0.1 + 0.2));
        assertEquals("10.01", MoneyFormatter.format(10.005));
        assertEquals("1000000.00", MoneyFormatter.format(1000000));
    }
}
