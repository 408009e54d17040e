/*
 * Lets every response pass through, but for a 409 response whose body is uncompressed text it
 * reads a copy of the body, parses it into ExtraErrorInfo and, when the parsed code is
 * MAF/CLIENT_NOT_MATCH, passes a ResourceException to SecurityDelegate.handleError. After
 * chain.proceed, every path returns the same response object, so the caller can still read the
 * untouched body. A null chain or a null response from proceed yields null rather than an
 * exception.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * @class Maf409ErrorHandlerInterceptor
 *
 * @brief    对 409 响应特殊处理的拦截器
 *
 * 响应体中的错误码为 MAF/CLIENT_NOT_MATCH 时，交给 SecurityDelegate 处理
 *
 */
public class Maf409ErrorHandlerInterceptor implements Interceptor
{
    /**
     * Fallback charset, used when the content type is missing or declares no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TAG = Maf409ErrorHandlerInterceptor.class.getName();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
    	if(null == chain) {
    		Logger.e(TAG, "chain is null");
    		return null;
    	}
        Response response = chain.proceed(chain.request());
        if(null == response) {
    		Logger.e(TAG, "response is null");
    		return null;
    	}
        // Only 409 bodies are inspected; every other status code is returned at once with the body
        // unread.
        if (409 != response.code())
        {
            return response;
        }

        // Compressed bodies (any Content-Encoding except identity) are skipped, because their raw
        // bytes would not decode as text.
        if (!HttpHeaders.hasBody(response) || bodyEncoded(response.headers())) {
            return response;
        }

        ResponseBody responseBody = response.body();
        if(null == responseBody) {
    		Logger.e(TAG, "responseBody is null");
    		return response;
    	}

        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
        	try {
        		// charset(UTF8) returns the declared charset, or UTF8 when none is declared; an
        		// unknown charset name throws, and the response is then returned uninspected.
        		charset = contentType.charset(UTF8);
        	}
        	catch (UnsupportedCharsetException e) {
				Logger.e(TAG, "APF" + e.getMessage());
        		return response;
        	}
        }

        BufferedSource bufferedSource = responseBody.source();
        if(null == bufferedSource) {
    		Logger.e(TAG, "responseBody.source() is null");
    		return response;
    	}
        // Pulls the whole body into the source's own buffer, which is the same buffer the
        // downstream body reader consumes, so nothing below may read from it directly.
        bufferedSource.request(Long.MAX_VALUE); // Buffer the entire body.

        Buffer buffer = bufferedSource.buffer();
        if(null == buffer) {
    		Logger.e(TAG, "responseBody.source().buffer() is null");
    		return response;
    	}
        
        // Buffer 有可能是二进制数据
        if (!isPlaintext(buffer)) {
            return response;
        }

        // contentLength() is -1 when the length is unknown (for example a chunked body), so only
        // an explicit zero length skips parsing.
        if (responseBody.contentLength() != 0) {
        	// clone 防止对 buffer 修改
            String resultContent = buffer.clone().readString(charset);
            
            ResourceException resourceException = new ResourceException(Status.CLIENT_ERROR_CLIENT_NOT_MATCH);
            resourceException.setExtraErrorInfo(ExtraErrorInfo.toObject(resultContent));

            ExtraErrorInfo extraErrorInfo =  resourceException.getExtraErrorInfo();
            // The exception always carries CLIENT_NOT_MATCH status, but the delegate is called
            // only when the server's own error code matches too; other 409 bodies are ignored.
            if (null != extraErrorInfo && "MAF/CLIENT_NOT_MATCH".equals(extraErrorInfo.getCode())) {
            	SecurityDelegate.getInstance().handleError(null, resourceException);
            }
        }

        return response;
    }

    /**
     * Returns true if none of the first 16 codepoints within the first 64 bytes
     * are control characters other than whitespace.
     */
    private static boolean isPlaintext(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Caps the sample at 64 bytes; for a 10-byte body all 10 are copied, and the loop
            // stops when prefix is exhausted before reaching 16 code points.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
			Logger.e(TAG, "APF" + e.getMessage());
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(Headers headers)
    {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" in any letter case means plain bytes; "gzip" returns
        // true.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

}
