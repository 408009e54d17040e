package com.nd.sdp.android.proxylayer.httpProxy;

import com.nd.sdp.android.proxylayer.Sortable;

/**
 * Creates the IHttpDaoProxy that HttpDaoProxyFactory hands out.
 */
public interface IHttpDaoProxyCreator extends Sortable {
    IHttpDaoProxy create();
}
