/*
 * Local store of language resources looked up by resource ids and of templates by template id,
 * alongside the current language and a reset that takes a language.
 */
package com.nd.android.coresdk.message.multiLanguage;

import java.util.List;
import java.util.Map;

/**
 * Language resources and templates kept locally for one language.
 */
public interface IResourceCacheDao {

    Map<String, String> getLanguageResources(String[] resIds);

    int saveLanguageResources(List<LanguageResourceInfo> list);

    String getCurrentLanguage();

    void reset(String language);

    String getLanguageTemplate(String templateId);

    boolean saveLanguageTemplate(List<LanguageTemplate> list);
}
