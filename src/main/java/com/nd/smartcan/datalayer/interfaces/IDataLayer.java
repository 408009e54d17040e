package com.nd.smartcan.datalayer.interfaces;

/**
 * A data layer whose request takes bound arguments (the ${name} parts of its api).
 */
public interface IDataLayer {

    void bindArgument(String parameter, Object argument);
}
