package com.nd.android.coresdk.business.ip;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One element of the "items" of the location query reply. No field of it is read yet, so every
 * field of the reply is ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IpLocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
