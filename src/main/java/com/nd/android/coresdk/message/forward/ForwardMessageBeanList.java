/*
 * JSON wrapper whose messages array is read into ForwardMessageBean elements, with unknown fields
 * ignored; createMultiForwardMessageResource sends it and queryMultiForwardMessageResource returns
 * it.
 */
package com.nd.android.coresdk.message.forward;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ForwardMessageBeanList {
    @JsonProperty("messages")
    @JsonDeserialize(contentAs = ForwardMessageBean.class)
    public List<ForwardMessageBean> messages = new ArrayList<>();
}
