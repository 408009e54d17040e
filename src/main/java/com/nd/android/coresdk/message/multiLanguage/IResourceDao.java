/*
 * Server side of multi-language text: resource and template endpoints, and fetches by id arrays
 * that may fail with ProxyException.
 */
package com.nd.android.coresdk.message.multiLanguage;

import com.nd.sdp.android.proxylayer.ProxyException;

/**
 * Fetches language resources and templates from the server.
 */
public interface IResourceDao {

    String getResourceUri();

    String getTemplateResourceUri();

    LanguageResourceResult getLanguageResource(String[] resIds) throws ProxyException;

    LanguageTemplateResult getLanguageTemplate(String[] ids) throws ProxyException;
}
