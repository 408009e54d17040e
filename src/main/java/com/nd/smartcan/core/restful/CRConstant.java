/*
 * Holds shared string constants: HTTP header names for authorization and tracing, and option keys
 * prefixed with "_maf_". The private constructor prevents instances. As compile-time constants,
 * these values are inlined into the classes that use them, so changing one requires recompiling
 * those classes.
 */
package com.nd.smartcan.core.restful;

/**
 * @ClassName: CRConstant
 */
public final class CRConstant {
    public static final String DEFAULT_DECODE_CHARSET = "default_decode_charset";
    public static final String HEAD_KEY_AUTHORIZATION = "Authorization";
    public static final String PINPOINT_TRACEID = "Pinpoint-TraceID";
    public static final String PINPOINT_SPANID = "Pinpoint-SpanID";
    public static final String PINPOINT_PROXYAPP = "Pinpoint-ProxyApp";
    /**
     * The three X-B3 header names are deprecated, so the compiler warns where they are referenced;
     * the Pinpoint names are not.
     */
    @Deprecated
    public static final String X_B3_TRACE_ID = "X-B3-TraceId";
    @Deprecated
    public static final String X_B3_SPAN_ID = "X-B3-SpanId";
    @Deprecated
    public static final String X_B3_SAMPLED = "X-B3-Sampled";
    public static final String MAF_READ_TIMEOUT = "_maf_read_timeout";
    public static final String MAF_CONNECTION_TIMEOUT = "_maf_connection_timeout";
    public static final String MAF_DEFAULT_MAX_NUM_RETRIES = "_maf_default_max_num_retries";
    public static final String _MAF_BIZ_CONTEXT = "_maf_biz_context";
    public static final String _MAF_USER_AGENT = "_maf_user_agent";
    public static final String _MAF_HEADER = "_maf_header";
    public static final String _MAF_NO_AUTHORIZATION = "_maf_no_authorization";
    public static final String _MAF_MERGE_PREVIOUS_DATA = "_maf_merge_previous_data";
    public static final String _MAF_JS_URI_ENCODE = "_maf_js_uri_encode";

    private CRConstant() {
    }

}
