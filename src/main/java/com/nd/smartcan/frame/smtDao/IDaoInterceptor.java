package com.nd.smartcan.frame.smtDao;

import com.nd.smartcan.core.restful.ResourceException;

/**
 * One step of a DAO call. A step may answer by itself or hand the request on with
 * chain.process and work on the response that comes back.
 */
public interface IDaoInterceptor {

    DaoResponse intercept(IDaoChain chain) throws ResourceException;

    interface IDaoChain {

        DaoRequest request();

        /**
         * Runs the remaining steps with the given request.
         */
        DaoResponse process(DaoRequest request) throws ResourceException;

        DaoCall call();

        int maxRetryTime();

        boolean retryOnConnectionFailure();

        int connectTimeoutMillis();

        int readTimeoutMillis();

        int writeTimeoutMillis();
    }
}
