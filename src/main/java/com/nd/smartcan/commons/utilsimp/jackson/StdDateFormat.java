/*
 * Subclasses Jackson's StdDateFormat with no changes and offers one static instance of it.
 */
package com.nd.smartcan.commons.utilsimp.jackson;

/**
 * ObjectMapperHelperImp 使用的日期格式，即 Jackson 的 StdDateFormat
 */
public class StdDateFormat extends com.fasterxml.jackson.databind.util.StdDateFormat {
    private static final long serialVersionUID = 1L;

    public static final StdDateFormat instance = new StdDateFormat();
}
