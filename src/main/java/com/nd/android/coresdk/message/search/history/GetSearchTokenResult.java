/*
 * Empty response model; ignoring unknown properties lets any JSON object body map to it while
 * keeping no fields.
 */
package com.nd.android.coresdk.message.search.history;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetSearchTokenResult {
}
