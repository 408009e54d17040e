/*
 * Supplies new IJson2Std parsers along with an ObjectMapper.
 */
package com.nd.smartcan.commons.utilsimp.language;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * IJson2Std 的工厂
 */
public interface IJson2StdFactory {
    IJson2Std newIJson2Std();

    ObjectMapper getObjectMapper();
}
