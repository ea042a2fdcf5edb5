package com.melnero.live.d;

/**
 * Url helper.
 */
public class UrlUtil {
    /**
     * Returns {params, url with params appended}; an empty params leaves the url as it is.
     */
    public static String[] appendParams(String url, String params) {
        if (params == null || params.length() == 0) {
            return new String[] { params, url };
        }
        // Example: "a?x=1" with "y=2" gives "a?x=1&y=2", and "a" with "y=2" gives "a?y=2".
        return new String[] { params, url + (url.contains("?") ? "&" : "?") + params };
    }
}
