/*
 * Hands the HTTP framework held by SaturnIM to the proxy layer as its HTTP DAO, at priority 5;
 * each create call returns whatever SaturnIM holds at that moment.
 */
package com.nd.sdp.im.saturn.spiimpl.http;

import com.nd.sdp.android.proxylayer.httpProxy.IHttpDaoProxy;
import com.nd.sdp.android.proxylayer.httpProxy.IHttpDaoProxyCreator;
import com.nd.sdp.im.saturn.SaturnIM;

public class SaturnDaoCreator implements IHttpDaoProxyCreator {
    @Override
    public IHttpDaoProxy create() {
        return SaturnIM.getHttpFramework();
    }

	@Override
	public int getPriority() {
		return 5;
	}
}
