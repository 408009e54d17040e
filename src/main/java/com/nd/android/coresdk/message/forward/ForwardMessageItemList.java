/*
 * Holds the forwarded items of one bundle, read from a JSON messages array with each element
 * created as a ForwardMessageItem and unknown fields ignored. Equality and hashing delegate to the
 * list.
 */
package com.nd.android.coresdk.message.forward;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.android.coresdk.common.tools.cloneUtils.annotation.Clonable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Clonable
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForwardMessageItemList implements Serializable {
    @JsonProperty("messages")
    @JsonDeserialize(contentAs = ForwardMessageItem.class)
    public List<ForwardMessageItem> messages = new ArrayList<>();

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof ForwardMessageItemList)) {
            return false;
        }

        ForwardMessageItemList that = (ForwardMessageItemList) object;

        // List.equals compares element by element in order using ForwardMessageItem.equals, so two
        // lists with the same items in a different order are unequal; the instanceof check has
        // already rejected null.
        if (messages != null ? !messages.equals(that.messages) : that.messages != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: the list hash combines the item hashes in order, so equal lists hash
        // alike.
        return messages != null ? messages.hashCode() : 0;
    }
}
