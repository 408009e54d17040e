package com.nd.smartcan.frame.util;

/**
 * The signed-in member, whose id keys and encrypts the data layer's cache.
 */
public interface IMember {

    String getId();
}
