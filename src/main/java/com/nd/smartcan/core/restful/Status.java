/*
 * Represents a result code with a description, covering HTTP codes and custom connector and client
 * codes from 1000 up. The one-argument constructor looks the code up among the predefined
 * constants to fill in the description. The code is final but the description can be changed
 * later, and setDescription on a predefined constant affects every user of it and later lookups.
 */
package com.nd.smartcan.core.restful;

/**
 * 请求结果状态：HTTP 状态码，以及 1000 起的连接器和客户端自定义状态
 */
public final class Status {

    /** 409 客户端与服务端不匹配（响应体错误码 MAF/CLIENT_NOT_MATCH） */
    public static final Status CLIENT_ERROR_CLIENT_NOT_MATCH = new Status(409, "Client Not Match");
    /** 422 服务端无法处理请求实体，或响应内容无法解析 */
    public static final Status CLIENT_ERROR_UNPROCESSABLE_ENTITY = new Status(422, "Unprocessable Entity");
    /** 1000 网络连接失败 */
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED = new Status(1000, "Network Connection Failed");
    /** 1001 网络连接超时 */
    public static final Status CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT = new Status(1001, "Network Connection Timeout");
    /** 1002 未知的连接器错误 */
    public static final Status CONNECTOR_ERROR_UNKNOWN = new Status(1002, "Unknown Connector Error");
    /** 1003 请求被发送拦截器取消 */
    public static final Status CUSTOMIZE_CANCLE_BY_INTERCEPTOR = new Status(1003, "Cancel By Interceptor");

    /**
     * Must stay declared after the constants: static fields initialise in text order, so a
     * constant built with the one-argument constructor would find this array still null.
     */
    private static final Status[] KNOWN = {CLIENT_ERROR_CLIENT_NOT_MATCH, CLIENT_ERROR_UNPROCESSABLE_ENTITY,
            CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED, CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT,
            CONNECTOR_ERROR_UNKNOWN, CUSTOMIZE_CANCLE_BY_INTERCEPTOR};

    private final int mCode;
    private String mDescription;

    /**
     * 已知状态码带上它的标准描述，其他状态码描述为 null
     */
    public Status(int code) {
        // e.g. new Status(1001) gets Network Connection Timeout, while new Status(500) gets null.
        this(code, describe(code));
    }

    public Status(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    private static String describe(int code) {
        for (Status status : KNOWN) {
            // First match wins; each predefined constant has a different code.
            if (status.mCode == code) {
                return status.mDescription;
            }
        }
        return null;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        // Prints e.g. 1002 Unknown Connector Error; a code without a description prints as 500
        // null.
        return mCode + " " + mDescription;
    }
}
