/*
 * Represents one immutable position in an interceptor list. proceed creates the node for the next
 * position and hands it to the interceptor at the current one. That interceptor either calls
 * proceed on it to go deeper or returns a response itself. The list, client, delegate and retry
 * limit are shared by every node, while the request may be replaced at each step.
 */
package com.nd.smartcan.core.http;

import com.nd.android.smartcan.network.NetworkClient;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.security.IExtendedRequestDelegate;

import java.util.List;

import org.apache.http.HttpResponse;

public class RealInterceptorChain implements Interceptor.Chain {

    private final List<Interceptor> interceptors;
    private final int index;
    private final NetworkRequest request;
    private final NetworkClient client;
    private final IExtendedRequestDelegate delegate;
    private final int maxRetryTime;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, NetworkRequest request, int maxRetryTime, NetworkClient client, IExtendedRequestDelegate delegate) {
        this.interceptors = interceptors;
        // Negative index and retry values are clamped to 0.
        this.index = index < 0 ? 0 : index;
        this.request = request;
        this.maxRetryTime = maxRetryTime < 0 ? 0 : maxRetryTime;
        this.client = client;
        this.delegate = delegate;
    }

    @Override
    public int getMaxRetryTime() { return maxRetryTime; }

    @Override
    public NetworkClient getNetworkClient() { return client; }

    @Override
    public NetworkRequest getNetworkRequest() {
        return request;
    }

    @Override
    public IExtendedRequestDelegate getExtendedRequestDelegate() { return delegate; }

    @Override
    public HttpResponse proceed(NetworkRequest request) throws ResourceException {
        // Reached when the last interceptor calls proceed or the list is empty; for a list of 2,
        // the node with index 2 throws this Error rather than a ResourceException.
        if (index >= interceptors.size()) {
            throw new AssertionError("index 大于list总数量");
        }

        // Call the next interceptor in the chain.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, maxRetryTime, client, delegate);
        // With list [A, B] at index 0, A receives the node at index 1, and calling proceed on that
        // node runs B.
        Interceptor interceptor = interceptors.get(index);
        HttpResponse response = interceptor.intercept(next);

        // Confirm that the intercepted response isn't null.
        if (response == null) {
            Logger.w("RealInterceptorChain", "interceptor " + interceptor.getClass().getName() + " returned null");
            // A null response is passed back up unchanged, so callers up the chain must handle
            // null.
            return null;
        }
        // A missing entity is only logged; the response is still returned.
        if (response.getEntity() == null) {
            Logger.w("RealInterceptorChain", "interceptor " + interceptor.getClass().getName() + " returned a response with no body");
        }

        return response;
    }
}
