/*
 * Holds an APM config and a registry of share blocks keyed by the name each block reports;
 * subclasses decide how a replacement config is applied.
 */
package com.nd.apm.bridge;

import com.nd.apm.PlutoApmConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class ILoaderBridge {

    protected PlutoApmConfig plutoApmConfig;

    public  ILoaderBridge(PlutoApmConfig plutoApmConfig) {
        this.plutoApmConfig = plutoApmConfig;
    }

    /**
     * Null until the first registration, so lookups and removals before then return null or do
     * nothing.
     */
    public Map<String, ILoaderShareBlock> iLoaderShareBlockMap;

    public PlutoApmConfig getPlutoApmConfig() {
        return plutoApmConfig;
    }

    public void registerShareBlock(ILoaderShareBlock loaderShareBlock) {
        if (iLoaderShareBlockMap == null) {
            iLoaderShareBlockMap = new HashMap<String, ILoaderShareBlock>();
        }
        // Registering a second block under an existing name replaces the first.
        iLoaderShareBlockMap.put(loaderShareBlock.getName(), loaderShareBlock);
    }

    public void unregisterShareBlock(String name) {
        if (iLoaderShareBlockMap != null) {
            iLoaderShareBlockMap.remove(name);
        }
    }

    public ILoaderShareBlock getShareBlock(String name) {
        if (iLoaderShareBlockMap != null) {
            return iLoaderShareBlockMap.get(name);
        }
        return null;
    }

    public abstract void updatePlutoApmConfig(PlutoApmConfig config);
}
