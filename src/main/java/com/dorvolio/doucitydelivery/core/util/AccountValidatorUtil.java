/*
 * Checks whether a string is an http or https URL of the form the pattern allows.
 */
package com.dorvolio.doucitydelivery.core.util;

import java.util.regex.Pattern;

/**
 * Format checks.
 */
public class AccountValidatorUtil {

    /**
     * http(s)://host[:port][/path...]
     */
    private static final Pattern URL = Pattern.compile("^https?://[-\\w.]+(:\\d+)?(/\\S*)?$");

    /**
     * @return false for null
     */
    public static boolean isUrl(String url) {
        return url != null && URL.matcher(url).matches();
    }
}
