package com.nd.smartcan.datalayer.interfaces;

/**
 * A job step of a worker thread; a null result means the job is not finished.
 */
public interface IActionInterface {

    Object doAction(Object param);
}
