/*
 * Request body for the copy call, serialized as {"to_convid": ...}, naming the conversation that
 * receives the copied bundle.
 */
package com.nd.android.coresdk.message.forward;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForwardMessageCopy {
    @JsonProperty("to_convid")
    public String to_convid;

    @Override
    public String toString() {
        return "ForwardMessageCopy{" +
                "to_convid='" + to_convid + '\'' +
                '}';
    }
}
