/*
 * Response body of the template download, mapped by Jackson from an "items" array of string maps.
 * parseLanguageTemplate merges those maps and turns each template id to template text pair into a
 * LanguageTemplate for the given language.
 */
package com.nd.android.coresdk.message.multiLanguage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 国际化资源获取结果
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguageTemplateResult {

    @JsonProperty("items")
    private List<Map<String, String>> items;

    @JsonProperty("items")
    public void setItems(List<Map<String, String>> items) {
        this.items = items;
    }

    public List<Map<String, String>> getItems() {
        return items;
    }

    public List<LanguageTemplate> parseLanguageTemplate(String language) {
        // Later maps overwrite earlier ones for the same key, so each template id appears at most
        // once in the result.
        Map<String, String> map = new HashMap<String, String>();
        for (Map<String, String> temp : items) {
            map.putAll(temp);
        }

        List<LanguageTemplate> templateList = new ArrayList<LanguageTemplate>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The LanguageTemplate constructor throws IllegalArgumentException for an empty id,
            // template or language, and that exception leaves this method unchanged.
            templateList.add(new LanguageTemplate(entry.getKey(), entry.getValue(), language));
        }
        return templateList;
    }
}
