/*
 * Request body for the IP location query, serialized as JSON with the address list under the key
 * ips.
 */
package com.nd.android.coresdk.business.ip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryLocationRequest {
    @JsonProperty("ips")
    @JsonDeserialize(contentAs = String.class)
    private ArrayList<String> mIpAddress;

    /**
     * Keeps the given list by reference, and QueryLocationDao may pass the caller's own list.
     */
    public void setIpAddress(ArrayList<String> ipAddress){
        mIpAddress = ipAddress;
    }

    @Override
    public String toString() {
        return super.toString()+",mIpAddress:"+mIpAddress;
    }
}
