/*
 * Exposes a DaoRequest and its header builder to security hooks through
 * AbsExtendedRequestDelegate. Hooks read headers, method, host, URL and extend options.
 * setRequestHead writes into the builder, which the caller also holds, so added headers reach the
 * caller's next rebuild. setUrlAndEncode stages a replacement request, which the caller collects
 * with getResetRequest.
 */
package com.nd.smartcan.frame.smtDao.preprocess;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.AbsExtendedRequestDelegate;
import com.nd.smartcan.frame.smtDao.DaoHeader;
import com.nd.smartcan.frame.smtDao.DaoRequest;
import com.nd.smartcan.frame.smtDao.DaoUtils;
import com.nd.smartcan.frame.smtDao.NewDaoConstants;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public final class ExtendedRequestDelegateImp extends AbsExtendedRequestDelegate {
    private final DaoHeader.Builder header;
    private final DaoRequest request;
    /**
     * Staged replacement request: null until setUrlAndEncode runs, and cleared again by
     * getResetRequest(true).
     */
    private DaoRequest resetRequest;

    public ExtendedRequestDelegateImp(DaoHeader.Builder header, DaoRequest request) {
        this.header = header;
        this.request = request;
    }

    @Override
    public List<Header> getHeaders() {
        // Returns null, not an empty list, when there is no builder or it holds no names.
        if (header != null) {
            DaoHeader headers = new DaoHeader(header);
            Set<String> strings = headers.names();
            if (strings != null && strings.size() > 0) {
                List<Header> result = new ArrayList<>();
                for (String key : strings) {
                    result.add(new BasicHeader(key, headers.get(key)));
                }
                return result;
            }
        }
        return null;
    }


    @Override
    public int getMethod() {
        return NewDaoConstants.getMethodInt(request.method());
    }

    @Override
    public String getHost() {
        if (request != null) {
            return getHost(request.url());
        }
        return null;
    }

    @Override
    public String getUrl() {
        if (request != null) {
            String url = request.url();
            if (url != null) {
                return DaoUtils.httpUrlEncode(url);
            }
        }
        return null;
    }

    @Override
    public String getURI() {
        if (request != null) {
            return getURI(request.url());
        }
        return null;
    }

    protected static String getURI(String url) {
        String host = getHost(url);
        if (!TextUtils.isEmpty(host)) {
            int index = url.indexOf(host);
            if (index >= 0) {
                return url.substring(index + host.length());
            }
        }
        return "";
    }

    protected static String getHost(String url) {
        try {
            // The authority includes any port and user info; a malformed or null URL is logged and
            // gives "".
            return URI.create(url).getAuthority();
        } catch (Exception ex) {
            Logger.e("ExtendedRequestDelegateImp", ex.getMessage());

        }
        return "";
    }

    @Override
    public void setRequestHead(String name, String value) {
        Logger.i("ExtendedRequestDelegateImp", "业务添加头部 name={" + name + "}");
        if (header != null) {
            // A Cookie value is split at its first "=" into name and value and merged through
            // addNewCookie; a value without "=" sets Cookie to null. Other names are appended, so
            // repeats accumulate.
            if (name.equalsIgnoreCase("Cookie")) {
                int dex = value.indexOf('=');
                if (dex == -1) {
                    header.set("Cookie", null);
                } else {
                    String key = value.substring(0, dex);
                    String val = value.substring(dex + 1);
                    DaoUtils.addNewCookie(header, key, val);
                }
            } else {
                header.add(name, value);
            }
        } else {
            Logger.e("ExtendedRequestDelegateImp", "添加头部失败 header is null ");
        }
    }

    public void setUrlAndEncode(String url) {
        if (url != null && request != null) {
            url = DaoUtils.httpUrlEncode(url);
            String newUrl = DaoUtils.getAfterDnsString(request.headers().newBuilder(), request.extendInfo(), url);
            // The replacement uses the shared header builder, so headers added earlier through
            // setRequestHead are carried over.
            resetRequest = request.newBuilder().url(newUrl).headers(header.build()).build();
        }
    }

    public DaoRequest getResetRequest(boolean isClear) {
        DaoRequest daoRequest = resetRequest;
        if (isClear) {
            resetRequest = null;
        }
        return daoRequest;
    }

    public Object getOptionsByKey(String key) {
        try {
            if (request == null) {
                return null;
            }
            if (request.extendInfo() == null) {
                return null;
            }
            String v = request.extendInfo().get(key);
            if (v == null) {
                return null;
            }
            // "_maf_should_retry" becomes a Boolean, which is true only for "true" in any letter
            // case.
            if ("_maf_should_retry".equals(key)) {
                return Boolean.valueOf(v);
            }
            if ("_maf_should_retry_code".equals(key)) {
                // Codes are colon-separated: "401:403" gives [401, 403]. A non-numeric part
                // throws, is caught below, and the method returns null.
                String[] arr = v.split(":");
                List<Integer> codes = new ArrayList<>();
                for (String code : arr) {
                    codes.add(Integer.valueOf(code));
                }
                return codes;
            }
            return v;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("ExtendedRequestDelegateImp", "获取getOptionsByKey失败 " + key + " " + e.getMessage());
        }
        return null;
    }


}
