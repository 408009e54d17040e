package com.nd.smartcan.frameimp.dao;

/**
 * Turns the objects that the data layer returns into the text handed to JS callers.
 */
public interface IDataRetrieveUtils {

    String objectToString(Object object);
}
