/*
 * Null-tolerant checks; isEmpty treats null and zero length alike, while whitespace such as a
 * single space counts as not empty.
 */
package com.i84.bushelper.helper;

/**
 * 字符串与空值判断
 */
public class StringHelper {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
