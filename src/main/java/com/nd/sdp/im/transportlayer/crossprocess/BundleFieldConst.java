/*
 * Holds the string keys used to put and read values in an Android Bundle, so sender and receiver
 * agree on one name for each field, such as conversation id, members or error text.
 */
package com.nd.sdp.im.transportlayer.crossprocess;

/**
 * 用于从Bundle获取参数的常量。
 *
 */
public class BundleFieldConst {

    public static final String KEY_MEMBERS = "MEMBERS";
    public static final String KEY_CONV_ID = "CONV_ID";
    public static final String KEY_IS_SUCCESS = "IS_SUCCESS";
    public static final String KEY_ERROR_MSG = "ERROR_MSG";
    public static final String KEY_MEMBERCOUNT = "MEMBER_COUNT";
    public static final String KEY_RECEIPT_SUMMARIES = "RECEIPT_SUMMARIES";
    public static final String KEY_MEMBER_KICKED_REASON = "MEMBER_KICKED_REASON";


}
