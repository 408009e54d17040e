/*
 * Runs ClientResource's preparation (trace ID, common headers and SecurityDelegate's before-send
 * hooks) without sending, because every handleRequest call forces onlyPrepare to true. get, post
 * and the other verbs therefore all return null.
 */
package com.nd.smartcan.core.restful;

/**
 * 只生成请求头和追踪信息、不发送请求的 ClientResource
 */
public class ClientResourceSimulate extends ClientResource {

    public ClientResourceSimulate(String uri) {
        super(uri);
    }

    @Override
    public String handleRequest(int method, boolean onlyPrepare) throws ResourceException {
        // The caller's onlyPrepare value is ignored.
        return super.handleRequest(method, true);
    }
}
