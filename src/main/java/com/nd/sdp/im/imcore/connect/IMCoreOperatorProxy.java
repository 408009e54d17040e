package com.nd.sdp.im.imcore.connect;

import com.nd.sdp.im.imcore.operator.BaseCoreAction;
import com.nd.sdp.im.transportlayer.aidl.instream.ICoreLayerOperator;

/**
 * Runs core actions against the bound core layer operator.
 */
public interface IMCoreOperatorProxy {

    /**
     * Runs now when bound, otherwise after the next bind.
     */
    void enqueue(BaseCoreAction action);

    /**
     * Runs only when bound.
     */
    void execute(BaseCoreAction action);

    void clearDelayedActions();

    ICoreLayerOperator getCoreLayerOperator();
}
