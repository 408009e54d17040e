package com.nd.sdp.im.transportlayer.spi;

import java.util.List;

/**
 * Service interface an app may register to choose the sensitive-word filtering of sent messages.
 */
public interface ISensitiveWordSet {

    /**
     * The filter strategy, 1 or 2.
     */
    int getSensitiveWordSetValue();

    List<String> getSensitiveWordWhiteList();
}
