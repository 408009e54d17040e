/*
 * Adapts a ClientResource to the request-delegate interface: the constructor stores the method
 * code and encodes the resource URI once, and header calls are forwarded to the resource. Cookie
 * headers become setCookie calls, and Authorization is dropped when cleanAuth is set. Host and
 * path are derived from the encoded URL, so the static encoder must be set before an instance is
 * built for its URL to be encoded.
 */
package com.nd.smartcan.core.restful;

import android.text.TextUtils;

import com.nd.smartcan.coreimp.restful.IRequestDelegateImpl;

import java.net.URI;
import java.util.List;

/**
 * http请求代理实现类
 */
public class RequestDelegateImpl extends AbsExtendedRequestDelegate
{

    private static final String TAG = "RequestDelegateImpl";
    private int mMethod;
    // 编码后的请求URL
    private String mUrl;
    private ClientResource mClientResource;
    private  boolean cleanAuth = false;
    /**
     * Shared by all instances; instances built before it is set keep their URL unencoded.
     */
    private static IRequestDelegateImpl sRequestDelegateImpl;

    /**
     * 构造函数
     *
     * @param cr
     * @param method
     * @param cleanAuth 为 true 时不添加 Authorization 请求头
     */
    public RequestDelegateImpl(ClientResource cr, int method, boolean cleanAuth) {
        mClientResource = cr;
        mMethod = method;
        this.cleanAuth = cleanAuth;
        // With a null resource mUrl stays null; getHost then catches the exception from URI.create
        // and returns "", and getURI returns "".
        if(mClientResource != null){
        	setUrlAndEncode(mClientResource.getURI());
        }
    }

    public RequestDelegateImpl(ClientResource cr, int method) {
        this(cr, method, false);
    }
    
    public static void setRequestDelegateImpl (IRequestDelegateImpl impl) {
    	sRequestDelegateImpl = impl;
    }
       
       protected static String httpUrlEncode (String url) {
    	   // With no encoder, or when the encoder throws, the URL is used unchanged.
    	   if ( RequestDelegateImpl.sRequestDelegateImpl == null ) { return url; }
    	   try {
    		   return RequestDelegateImpl.sRequestDelegateImpl.httpUrlEncode(url);
    	   }catch (Exception ex) {
    		   LogHandler.e("RequestDelegateImpl", "RequestDelegateImpl Exception " + ex.getMessage());
    	   }
    	   return url;
        }
    /**
     * 获取方法
     * @return
     */
    @Override
    public final int getMethod() {
        return mMethod;
    }
    
    /**
     * 设置请求头
     * @param key
     * @param value
     */
    @Override
    public final void setRequestHead(String key, String value)
    {
        // Splits the cookie at the first '=': "sid=a=b" gives name "sid" and value "a=b"; with no
        // '=' the whole value is the name and the value is null.
        if( 0 == key.compareToIgnoreCase("Cookie") ) {
            int iBegin = value.indexOf('=');
            if( -1 == iBegin )
                mClientResource.setCookie(value,null);
            else
                mClientResource.setCookie(value.substring(0, iBegin), value.substring(iBegin + 1));
        } else {
        	// When cleanAuth is set, Authorization is dropped in any letter case; all other
        	// headers are added.
        	if(cleanAuth){
        		if(!"Authorization".equalsIgnoreCase(key)){
        			mClientResource.addHeader(key, value);
        		}
        	}else{
        		 mClientResource.addHeader(key, value);
        	}
        }

    }

    /**
     * 获取主机及端口（authority）
     * @return
     */
    @Override
    public final String getHost() {
        return getHost (mUrl);
    }
    
    protected static String getHost (String originUrl) {
    	try {
    		return URI.create(originUrl).getAuthority();
    	}catch (Exception ex) {
    		LogHandler.w(TAG, "String getHost() Exception " + ex.getMessage());
    	}
    	return "";
    }
   
    /**
     * 获取URI
     * @return
     */
    @Override
    public final String getURI() {
        return getURI (mUrl);
    }
        
    @Override
    void setUrlAndEncode (String url) {
    	mUrl = httpUrlEncode (url);
    }
    
    @Override
    public String getUrl () {
    	return mUrl;
    }
    
    protected static String getURI (String originUrl) {
    	String host = getHost (originUrl);
    	if (TextUtils.isEmpty(host)) { return ""; }
    	int iidx = originUrl.indexOf(host);
    	if (0 <= iidx) {
    		int offset = iidx + host.length();
    		return originUrl.substring(offset);
    	}
    	return "";
    }

	@Override
	public List<org.apache.http.Header> getHeaders() {
		// Returns null when no ClientResource was given.
		if(mClientResource!=null){
			return mClientResource.getHeader();
		}
		return null;
	}
}
