/*
 * Sends one POST to the core-tools IP-address endpoint and parses the reply into a
 * QueryLocationResult, with at most 50 addresses per request.
 */
package com.nd.android.coresdk.business.ip;

import com.nd.android.coresdk.common.environmentConfig.CoreToolsUrlConfig;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;

import java.util.ArrayList;

public class QueryLocationDao{
    private QueryLocationRequest mQueryLocationRequest;

    public QueryLocationDao(ArrayList<String> ipAddresses) {
        mQueryLocationRequest = new QueryLocationRequest();

        ArrayList<String> ipAddressWith50ips = new ArrayList<>();
        // More than 50 addresses are cut to the first 50, so 73 become indices 0 to 49; otherwise
        // the caller's own list, or null, is passed through uncopied.
        if (ipAddresses != null && ipAddresses.size()>50){
            ipAddressWith50ips.addAll(ipAddresses.subList(0,50));
        }else {
            ipAddressWith50ips = ipAddresses;
        }

        mQueryLocationRequest.setIpAddress(ipAddressWith50ips);

    }

    protected String getResourceUri() {
        StringBuilder resUriPattern = new StringBuilder();
        resUriPattern.append(CoreToolsUrlConfig.getCoreToolsUrl())
                .append("/api")
                .append("/ip_addresses");
        return resUriPattern.toString();
    }

    public QueryLocationResult get() throws ProxyException {
        // Blocks the calling thread until the reply arrives and throws ProxyException on failure.
        return HttpDaoProxyFactory.createProxy().post(getResourceUri(), mQueryLocationRequest, null, QueryLocationResult.class);
    }
}
