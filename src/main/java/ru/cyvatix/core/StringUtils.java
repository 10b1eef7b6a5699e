package ru.cyvatix.core;

import ru.cyvatix.core.http.utils.MD5;

public class StringUtils {

    /**
     * Turns a signature chain into its hex MD5 digest.
     */
    public static String convert(String value) {
        // The same input always gives the same hex string, so signatures can be compared.
        return MD5.getInstance().hash(value);
    }
}
