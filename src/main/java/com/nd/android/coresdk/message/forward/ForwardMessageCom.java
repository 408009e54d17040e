/*
 * Static calls to the core service for bundled multi-message forwarding. Create posts a
 * ForwardMessageBeanList and maps the reply to a ForwardMessageResource carrying a rid. Copy posts
 * a ForwardMessageCopy to duplicate an existing rid into another conversation, and query fetches a
 * bundle by rid. Each call builds its URL from CoreUrlConfig.getCoreUrl(), sends it through
 * HttpDaoProxyFactory.createProxy() and lets ProxyException reach the caller.
 */
package com.nd.android.coresdk.message.forward;

import com.nd.android.coresdk.common.environmentConfig.CoreUrlConfig;
import com.nd.android.coresdk.common.tools.ArrayUtils;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;

public class ForwardMessageCom {

    public static ForwardMessageResource createMultiForwardMessageResource(ForwardMessageBeanList forwardMessageBeanList)
            throws ProxyException {
        // A null list, or one with no messages, returns null without any request, so callers must
        // handle null as well as ProxyException.
        if (forwardMessageBeanList == null || ArrayUtils.isEmpty(forwardMessageBeanList.messages)) {
            return null;
        }
        String coreUrl = CoreUrlConfig.getCoreUrl();
        String multiMessageUrl = String.format(coreUrl + "/conversations/multi_messages");
        return HttpDaoProxyFactory.createProxy().post(multiMessageUrl, forwardMessageBeanList, null,
                ForwardMessageResource.class);
    }

    /**
     * Returns null with no request if any of the three arguments is null.
     */
    public static ForwardMessageResource copyMultiForwardMessageResource(String convid, String rid, String to_convId)
            throws ProxyException {
        if (convid == null || rid == null || to_convId == null) {
            return null;
        }
        String coreUrl = CoreUrlConfig.getCoreUrl();
        // convid and rid fill the two %s slots in order, so convid "c1" and rid "r9" give
        // .../conversations/c1/multi_messages/r9/actions/copy. The target conversation goes in the
        // request body, not the path.
        String multiMessageUrl = String.format(coreUrl + "/conversations/%s/multi_messages/%s/actions/copy", convid,
                rid);
        ForwardMessageCopy forwardMessageCopy = new ForwardMessageCopy();
        forwardMessageCopy.to_convid = to_convId;
        return HttpDaoProxyFactory.createProxy().post(multiMessageUrl, forwardMessageCopy, null,
                ForwardMessageResource.class);
    }

    /**
     * A null rid returns null; otherwise the JSON reply is mapped to a ForwardMessageBeanList.
     */
    public static ForwardMessageBeanList queryMultiForwardMessageResource(String rid) throws ProxyException {
        if (rid == null) {
            return null;
        }
        String coreUrl = CoreUrlConfig.getCoreUrl();
        String multiMessageUrl = String.format(coreUrl + "/conversations/multi_messages/%s", rid);
        return HttpDaoProxyFactory.createProxy().get(multiMessageUrl, null, ForwardMessageBeanList.class);
    }
}
