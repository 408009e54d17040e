package com.nd.smartcan.frame.command;

import java.util.Map;

/**
 * A command that hands data to the page that responds to it, with the arguments for that page's
 * command; run on the main thread.
 */
public abstract class RetrieveDataCommand<T> {

    /**
     * @param needCallback whether the responding page reports back to the current one
     */
    public abstract void retrieveData(T data, Map<String, Object> responseCommandArgumentMap, boolean needCallback);
}
