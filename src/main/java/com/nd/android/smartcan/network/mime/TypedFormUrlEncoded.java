/*
 * Builds a form-encoded body in memory one parameter at a time, so length() is exact before
 * sending and writeTo can be called more than once.
 */
package com.nd.android.smartcan.network.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * application/x-www-form-urlencoded 请求体
 */
public class TypedFormUrlEncoded implements TypedOutput {
    private final ByteArrayOutputStream mContent = new ByteArrayOutputStream();

    /**
     * 追加一个参数，名和值按 UTF-8 编码，值为 null 时写成空串
     */
    public void addParam(String name, Object value) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        try {
            // The separator goes before every pair except the first: adding a=1 and then b=2 gives
            // a=1&b=2.
            if (mContent.size() > 0) {
                mContent.write('&');
            }
            mContent.write(URLEncoder.encode(name, "UTF-8").getBytes("UTF-8"));
            mContent.write('=');
            // URLEncoder turns spaces into + and reserved bytes into %XX; a value of "a b&c"
            // becomes a+b%26c.
            mContent.write(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8").getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String mimeType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public long length() {
        return mContent.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        mContent.writeTo(out);
    }
}
