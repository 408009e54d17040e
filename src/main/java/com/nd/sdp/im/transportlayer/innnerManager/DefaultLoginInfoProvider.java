/*
 * Login info provider that adds nothing and passes the context and auth save provider on to
 * ILoginInfoProvider.
 */
package com.nd.sdp.im.transportlayer.innnerManager;

import android.content.Context;

import com.nd.sdp.im.transportlayer.Utils.IAuthSaveContentProvider;

public class DefaultLoginInfoProvider   extends ILoginInfoProvider {
	
	public DefaultLoginInfoProvider (Context context,IAuthSaveContentProvider provider) {
		super(context,provider);
	}
	

}
