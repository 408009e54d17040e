/*
 * Fetches resources and templates over HTTP from the agent service. Each call joins the requested
 * ids into a comma-separated query parameter and maps the JSON response through the proxy layer's
 * HTTP client. ProxyException is passed on to the caller.
 */
package com.nd.android.coresdk.message.multiLanguage;

import com.nd.android.coresdk.common.environmentConfig.AgentUrlConfig;
import com.nd.sdp.android.proxylayer.ProxyException;
import com.nd.sdp.android.proxylayer.httpProxy.HttpDaoProxyFactory;

public class ResourceDao implements IResourceDao {

    @Override
    public String getResourceUri() {
        // The base address comes from AgentUrlConfig on every call, and ids are appended directly
        // after "ids=".
        return AgentUrlConfig.getAgentUrl() + "/agents/langs/resources?ids=";
    }

    @Override
    public String getTemplateResourceUri() {
        return AgentUrlConfig.getAgentUrl() + "/agents/langs/templates?ids=";
    }

    @Override
    public LanguageResourceResult getLanguageResource(String[] resIds) throws ProxyException {
        // Null or empty input returns null rather than making a request.
        if (resIds == null || resIds.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(getResourceUri());
        for (String resId : resIds) {
            sb.append(resId).append(",");
        }

        int len = sb.length();
        // Drops the trailing comma: ids ["a","b"] build "...?ids=a,b," and become "...?ids=a,b". A
        // non-empty array always leaves one comma to remove.
        String url = sb.substring(0, len - 1);
        return HttpDaoProxyFactory.createProxy().get(url, null, LanguageResourceResult.class);
    }

    @Override
    public LanguageTemplateResult getLanguageTemplate(String[] ids) throws ProxyException {
        if (ids == null || ids.length <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder(getTemplateResourceUri());
        for (String id : ids) {
            sb.append(id).append(",");
        }

        int len = sb.length();
        String url = sb.substring(0, len - 1);
        // Same joining as getLanguageResource, against the templates endpoint.
        return HttpDaoProxyFactory.createProxy().get(url, null, LanguageTemplateResult.class);

    }

}
