package com.dorlera.util;

/**
 * String helpers shared by the exchange file classes.
 */
public final class StringUtil {

    private StringUtil() { }

    /**
     * @return <code>true</code> for <code>null</code> or the empty string
     */
    public static boolean isEmpty(final String value) { return value == null || value.length() == 0; }
}
