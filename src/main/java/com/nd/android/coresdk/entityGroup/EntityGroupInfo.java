/*
 * Unwraps a JSON response whose items array holds EntityGroup objects, deserialized as that class,
 * and exposes only its first entry.
 */
package com.nd.android.coresdk.entityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

/**
 * 转换类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityGroupInfo {
    @JsonProperty("items")
    @JsonDeserialize(contentAs = EntityGroup.class)
    private List<EntityGroup> items;

    /**
     * Returns null for a missing or empty items list, otherwise item zero; later items are
     * ignored.
     */
    public EntityGroup getEntityGroup() {
        if(items == null || items.size() == 0) {
            return null;
        } else {
            return items.get(0);
        }
    }
}
