/*
 * True for null or zero length; a string of spaces counts as not empty.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
