/*
 * Holds the HTTP method names and a cookie header name used by the DAO layer, and maps a method
 * name to an integer code.
 */
package com.nd.smartcan.frame.smtDao;

public final class NewDaoConstants {
    public static final String COOKIE = "Cookie";

    /**
     * Not a real HTTP method; getMethodInt gives it -1, the same as unknown names.
     */
    public static final String DEPRECATED_GET_OR_POST = "DEPRECATED_GET_OR_POST";
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String HEAD = "HEAD";
    public static final String OPTIONS = "OPTIONS";
    public static final String TRACE = "TRACE";
    public static final String PATCH = "PATCH";


    public static final String JUST_GET_CACHE = "just_get_cache";

    /**
     * Case-sensitive: "get" returns -1. Switching on a null String throws NullPointerException.
     */
    public static int getMethodInt(String method) {
        switch (method) {
            case POST:
                return 1;
            case GET:
                return 0;
            case PUT:
                return 2;
            case DELETE:
                return 3;
            case HEAD:
                return 4;
            case OPTIONS:
                return 5;
            case TRACE:
                return 6;
            case PATCH:
                return 7;
            case DEPRECATED_GET_OR_POST:
            default:
                return -1;
        }
    }
}
