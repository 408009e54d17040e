package com.nd.smartcan.datalayer.interfaces;

/**
 * Blocks run when a piece of work has finished.
 */
public interface ICallBackBlock {

    interface IVoidBlock {
        void triggerBlock();
    }
}
