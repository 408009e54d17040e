package com.nd.sdp.android.proxylayer.configProxy;

import com.nd.sdp.android.proxylayer.Sortable;

/**
 * Properties and service names of a component's configuration; ConfigProxy uses the first one.
 */
public interface IConfigProxy extends Sortable {
    String getProperty(String componentId, String name, String defaultValue);

    String getService(String componentId, String serviceName, String defaultValue);
}
