/*
 * Drives a ClientResource through a string method name and a body object. sendRequest dispatches
 * on the name to the inherited get, post, put, delete or patch, adding the body only for POST, PUT
 * and PATCH. Failures become a boolean result, which isError also reports.
 */
package com.nd.smartcan.core.restful;

/**
 * @ClassName: HttpClientInterfaceImpl
 */
public class HttpClientInterfaceImpl extends ClientResource implements IHttpClientInterface {

    private static final String TAG = "HttpClientInterfaceImpl";

    /**
     * Compared case-sensitively with equals, so "get" counts as unsupported and sends nothing.
     */
    private String mMethod = "GET";
    private Object mRequestEntity;
    private boolean mHasError = false;

    public HttpClientInterfaceImpl(String url) {
        super(url);
    }

    @Override
    public final String getFinalUrl() {
        return this.getURI();
    }

    @Override
    public final String getMethodString() {
        return mMethod;
    }

    @Override
    public final void setMethod(String method) {
        mMethod = method;
    }

    /**
     * @return 请求体的字符串形式
     * @Title: getPostFields
     */
    @Override
    public final String getPostFields() {
        // No body gives "", and a String is returned unchanged. Any other object is converted by
        // JsonConverter, and a conversion failure is logged and gives "".
        if (null == mRequestEntity) {
            return "";
        }
        if (mRequestEntity instanceof String) {
            return (String) mRequestEntity;
        }
        String strFields = "";
        try {
            JsonConverter converter = new JsonConverter();
            strFields = converter.toString(mRequestEntity);
        } catch (ResourceException e) {
            LogHandler.w(TAG, "getPostFields() ResourceException " + e.getMessage());
        }
        return strFields;
    }

    /**
     * @Title: setPostFields
     */
    public final void setPostFields(Object field) {
        mRequestEntity = field;
    }

    @Override
    public final boolean sendRequest() {
        // Reset at each call so an earlier failure does not carry over.
        mHasError = false;
        try {
            if (mMethod.equals("GET")) {
                this.get();
            } else if (mMethod.equals("POST")) {
                this.addField(mRequestEntity);
                this.post();
            } else if (mMethod.equals("PUT")) {
                this.addField(mRequestEntity);
                this.put();
            } else if (mMethod.equals("DELETE")) {
                this.delete();
            } else if (mMethod.equals("PATCH")) {
                this.addField(mRequestEntity);
                this.patch();
            } else
                mHasError = true; // 不支持的http请求类型

        } catch (ResourceException exception) {
            mHasError = true;
        }

        return !mHasError;

    }

    @Override
    public final boolean isError() {
        return mHasError;
    }
}
