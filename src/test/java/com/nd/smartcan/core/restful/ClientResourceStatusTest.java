/*
 * Runs ClientResource against a local JDK HttpServer and checks four things. URI templates are
 * filled from bound arguments, each request carries its trace id in a header, and a JSON error
 * body becomes a ResourceException with its status, code and message. Connector failures get their
 * own statuses, which ResourceExceptionDisplayProxy turns into a user message, and JSON-conversion
 * errors are built with their own message rules. Finally, the test checks which HTTP codes
 * SecurityDelegate treats as retryable and how registered error handlers see a failing request.
 * Before each test, setUp starts a fresh server on a free port, and tearDown stops it.
 */
package com.nd.smartcan.core.restful;

import android.app.Application;
import android.content.Context;

import com.nd.sdp.im.saturn.spiimpl.exception.ResourceExceptionDisplayProxy;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientResourceStatusTest {
    private HttpServer server;
    /**
     * Holds the Pinpoint-TraceID header of the latest request; the server thread writes it and the
     * test thread reads it, hence the atomic reference.
     */
    private final AtomicReference<String> traceHeader = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and url reads the actual port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            traceHeader.set(exchange.getRequestHeaders().getFirst("Pinpoint-TraceID"));
            // Any path ending in /missing answers 404 with an error JSON of code and message;
            // every other path answers 200 with the same item JSON.
            boolean missing = exchange.getRequestURI().getPath().endsWith("/missing");
            byte[] body = (missing ? "{\"code\":\"DEMO/NOT_FOUND\",\"message\":\"no such item\"}"
                    : "{\"id\":\"42\"}").getBytes(StandardCharsets.UTF_8);
            // A positive length sends a fixed Content-Length equal to the body size before the
            // body is written.
            exchange.sendResponseHeaders(missing ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void requestSendsTraceAndMapsServerErrorToStatus() throws Exception {
        // ${id} is a placeholder; bindArgument fills it with 42, so the request goes to /items/42,
        // which the server answers with the item JSON.
        ClientResource resource = new ClientResource(url("/items/${id}"));
        resource.bindArgument(java.util.Collections.singletonMap("id", "42"));
        assertEquals("{\"id\":\"42\"}", resource.get());
        // The id the resource generated must equal what the server received, which shows it
        // travels in the Pinpoint-TraceID header.
        assertEquals(resource.getTraceId(), traceHeader.get());

        try {
            new ClientResource(url("/items/missing")).get();
            fail();
        } catch (ResourceException e) {
            // The HTTP status is kept as is, while the error body's code becomes the extra error
            // info and its message becomes the exception message.
            assertEquals(404, e.getStatus().getCode());
            assertEquals("DEMO/NOT_FOUND", e.getExtraErrorInfo().getCode());
            assertEquals("no such item", e.getMessage());
        }
    }

    @Test
    public void connectorStatusesCarryDescriptionsAndShowAsNetworkUnavailable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int closedPort;
        // Binding to port 0 and closing the socket at once yields a port that most likely has no
        // listener, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ResourceException refused = null;
        try {
            new ClientResource("http://127.0.0.1:" + closedPort + "/x").get();
        } catch (ResourceException e) {
            refused = e;
        }
        // A refused connection maps to the connector status for a failed network connection, not
        // to an HTTP code; if no exception came, refused is null and this line throws.
        assertEquals(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED.getCode(), refused.getStatus().getCode());
        String unavailable = context.getString(com.nd.sdp.im.saturn.R.string.im_proxy_chat_network_unavailable);
        ResourceExceptionDisplayProxy display = new ResourceExceptionDisplayProxy();
        // Both connector failures, refused and timed out, are shown with the same
        // network-unavailable string.
        assertEquals(unavailable, display.getDisplayMessage(context, refused));
        assertEquals(unavailable, display.getDisplayMessage(context,
                new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_TIMEOUT)));

        // With empty content, the message is just the unprocessable-entity description, and the
        // display proxy gives no message at all.
        ResourceException unprocessable = ResourceException.createJsonConvertException("", null);
        assertEquals(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getDescription(), unprocessable.getMessage());
        assertNull(display.getDisplayMessage(context, unprocessable));
        // Non-empty content is appended to the message after "response content: ", while the
        // shared status description stays unchanged.
        ResourceException withContent = ResourceException.createJsonConvertException("<html>", null);
        assertTrue(withContent.getMessage().endsWith("response content: <html>"));
        assertFalse(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY.getDescription().contains("<html>"));
    }

    @Test
    public void onlyRetryableCodesReachTheErrorHandlers() throws Exception {
        RequestDelegateImpl delegate = new RequestDelegateImpl(new ClientResource(url("/a")), 0);
        // Of these three codes only 401 counts as retryable.
        assertTrue(SecurityDelegate.isShouldRetryByCode(delegate, 401, null));
        assertFalse(SecurityDelegate.isShouldRetryByCode(delegate, 500, null));
        assertFalse(SecurityDelegate.isShouldRetryByCode(delegate, 302, null));

        int[] calls = {0};
        // Returns 1 on its first call and 0 afterwards; the one-element array lets the lambda
        // change the count.
        ErrorHandler retryOnce = (requestDelegate, e) -> ++calls[0] == 1 ? 1 : 0;
        SecurityDelegate.getInstance().addErrorHandler(retryOnce);
        try {
            // The test expects the handler to be called twice for this 404: its 1 sends the
            // request again, and on the second failure its 0 lets the exception through.
            new ClientResource(url("/items/missing")).get();
            fail();
        } catch (ResourceException e) {
            assertEquals(2, calls[0]);
        } finally {
            // Removing the handler in finally keeps it off the shared SecurityDelegate instance
            // for later tests.
            SecurityDelegate.getInstance().deleteErrorHandler(retryOnce);
        }
    }
}
