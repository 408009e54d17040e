/*
 * Maps one conversation-to-group record both ways: Jackson fills it from the JSON keys convid, gid
 * and grouptype and ignores any other keys, while the ORM annotations store it as a row of the
 * entity_group table keyed by conversationId. Right after the table is created, an index on
 * conversationId is added so lookups by conversation use it. The class holds plain fields with
 * getters and setters and has no behavior beyond toString.
 */
package com.nd.android.coresdk.entityGroup;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.coresdk.common.orm.frame.annotation.Column;
import com.nd.android.coresdk.common.orm.frame.annotation.Id;
import com.nd.android.coresdk.common.orm.frame.annotation.NotNull;
import com.nd.android.coresdk.common.orm.frame.annotation.Table;

@JsonIgnoreProperties(ignoreUnknown = true)
@Table(name = "entity_group", execAfterTableCreated = "CREATE INDEX index_entity_group ON entity_group (conversationId)")
public class EntityGroup {

    @Id
    @NotNull
    @JsonProperty("convid")
    @Column(column = "conversationId")
    private String conversationId;

    @JsonProperty("gid")
    @Column(column = "groupId")
    private String groupId;

    @JsonProperty("grouptype")
    @Column(column = "entityGroupType")
    private int entityGroupType;


    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getEntityGroupType() {
        return entityGroupType;
    }

    public void setEntityGroupType(int entityGroupType) {
        this.entityGroupType = entityGroupType;
    }

    @Override
    public String toString() {
        // Builds a debug string such as com.nd.android.coresdk.entityGroup.EntityGroup[
        // conversationId = c1][groupId=g1][entityGroupType=1]; a null id prints as null.
        return getClass().getName() + "[ "
                + "conversationId" + " = " + conversationId + "]" + "["
                + "groupId" + "=" + groupId + "]" + "["
                + "entityGroupType" + "="+entityGroupType+"]";
    }
}
