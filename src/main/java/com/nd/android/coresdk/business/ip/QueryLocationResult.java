/*
 * Response body of the IP location query: the items array becomes a list of IpLocationInfo, and
 * unknown keys in the reply are ignored.
 */
package com.nd.android.coresdk.business.ip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryLocationResult {

    @JsonProperty("items")
    @JsonDeserialize (contentAs = IpLocationInfo.class)
    private ArrayList<IpLocationInfo> mLocationInfoList;

    /**
     * Returns the internal list itself, which is null if the reply had no items key.
     */
    public ArrayList<IpLocationInfo> getLocationInfoList() {
        return mLocationInfoList;
    }

    @Override
    public String toString() {
        return super.toString()+",mLocationInfoList:"+mLocationInfoList;
    }
}
