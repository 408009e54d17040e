/*
 * Base for a named block whose subclasses return JSON values by key; the name is fixed at
 * construction.
 */
package com.nd.apm.bridge;

import org.json.JSONObject;

public abstract class ILoaderShareBlock {

    private String blockName;

    public ILoaderShareBlock(String blockName) {
        this.blockName = blockName;
    }

    public String getName() {
        return blockName;
    }

    public abstract JSONObject getValue(String key);
}
