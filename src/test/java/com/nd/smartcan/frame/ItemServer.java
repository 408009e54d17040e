package com.nd.smartcan.frame;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The server of the DAO tests, on 127.0.0.1. Its path answers a list of two items, with their
 * number under totalKey; a longer path answers the one item whose id is its last part. The first
 * item is named name. A status other than 200 answers with a server error. Calls are counted.
 */
public final class ItemServer {

    public static class Item {
        public String id;
        public String name;
    }

    public final AtomicInteger calls = new AtomicInteger();
    public volatile String name = "pen";
    public volatile int status = 200;
    private final HttpServer server;
    private final String path;

    public ItemServer(final String path, final String totalKey) throws IOException {
        this.path = path;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            calls.incrementAndGet();
            String requested = exchange.getRequestURI().getPath();
            String body = requested.equals(path)
                    ? "{\"" + totalKey + "\":2,\"items\":[{\"id\":\"1\",\"name\":\"" + name + "\"},{\"id\":\"2\",\"name\":\"cup\"}]}"
                    : "{\"id\":\"" + requested.substring(requested.lastIndexOf('/') + 1) + "\",\"name\":\"" + name + "\"}";
            if (status != 200) {
                body = "{\"code\":\"DEMO/NOT_FOUND\",\"message\":\"no such item\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
