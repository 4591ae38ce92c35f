/*
 * Matches fixed patterns: 11 digits starting with 1 then 3 to 9, and 18-character ID numbers. Null
 * input throws.
 */
package com.brilavik.helper.utils;

public class RegUtils {

    public static boolean isPhone(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 18位身份证号:17位数字加数字或X
     */
    public static boolean isCard(String card) {
        return card.matches("^\\d{17}[\\dXx]$");
    }
}
