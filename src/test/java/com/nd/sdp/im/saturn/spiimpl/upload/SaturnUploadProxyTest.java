/*
 * Runs the IM_FILE upload proxy against a local HttpServer started once for the class on a free
 * port. Each upload call points the IM config's conversation file URL at that server, writes a
 * small file, and waits up to 20 seconds for onSuccess or onFail. The handler keeps the raw
 * request body in received and answers with a dentry id derived from its length, or with status
 * 500 when the body names refused.txt, so the tests can compare the returned FileBody with what
 * the server saw.
 */
package com.nd.sdp.im.saturn.spiimpl.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.android.coresdk.message.body.impl.transmitMessageBody.FileBody;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadCallback;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadFile;
import com.nd.sdp.android.proxylayer.uploadProxy.IUploadProxy;
import com.nd.sdp.android.proxylayer.uploadProxy.UploadProxyFactory;
import com.nd.sdp.im.saturn.SaturnIM;
import com.nd.sdp.im.saturn.spiimpl.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The IM file upload as DefaultUploader drives it: the "IM_FILE" proxy posts the file to the
 * conversation file service of the IM config and hands the same file back with its src set, or
 * reports the failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaturnUploadProxyTest {

    private static HttpServer server;
    /**
     * Written on the server thread and read by the test after the latch, hence volatile.
     */
    private static volatile String received;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which upload reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v0.2/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received = body.toString(StandardCharsets.UTF_8.name());
            boolean refused = received.contains("refused.txt");
            // The id embeds the request body length, e.g. a 300-byte request gives d-300, so the
            // test can rebuild the expected id from received.
            byte[] answer = (refused ? "{}" : "{\"dentry_id\":\"d-" + received.length() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(refused ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * JUnit creates a new instance for each test, so events and the one-shot latch start empty
     * every time.
     */
    private final List<String> events = new ArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    private IUploadFile returned;

    private FileBody upload(String name) throws Throwable {
        // The config is added on each upload so that imConvFileUrl carries the port chosen when
        // the class started.
        SaturnIM.addAppConfig(AppConfig.newAppConfig().imLbsHost("127.0.0.1").imLbsPort("5222")
                .imCoreApiUrl("http://127.0.0.1:1/v0.1")
                .imConvFileUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/v0.2").build());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), "hello file".getBytes(StandardCharsets.UTF_8));
        FileBody body = new FileBody();
        body.setPath(file.getAbsolutePath());
        body.setName(name);
        body.setFileSize(file.length());
        // This conv extra is expected in the posted body, which the success test checks as conv-7.
        body.addExt("conv", "conv-7");

        IUploadProxy proxy = UploadProxyFactory.getProxy("IM_FILE");
        proxy.upload(RuntimeEnvironment.getApplication(), body, new IUploadCallback() {
            @Override
            public void onStart(IUploadFile f) {
                events.add("start");
            }

            @Override
            public void onSuccess(IUploadFile f) {
                events.add("success");
                returned = f;
                done.countDown();
            }

            @Override
            public void onFail(IUploadFile f, Throwable throwable) {
                events.add("fail");
                returned = f;
                done.countDown();
            }

            @Override
            public void onProgress(IUploadFile f, long current, long total) {
            }
        });
        // The callbacks arrive off the test thread; if neither fires within 20 seconds the test
        // fails here.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return body;
    }

    @Test
    public void uploadedFileComesBackWithTheServiceSrc() throws Throwable {
        FileBody body = upload("note.txt");

        assertEquals(List.of("start", "success"), events);
        // The callback receives the same FileBody that was passed in, and its dentry id is set on
        // it in place.
        assertSame(body, returned);
        assertEquals("d-" + received.length(), body.getDentryId());
        assertTrue(received.contains("hello file"));
        assertTrue(received.contains("conv-7"));
        assertTrue(received.contains("im_conversation_file"));
    }

    @Test
    public void refusedUploadFailsWithTheSameFile() throws Throwable {
        FileBody body = upload("refused.txt");

        assertEquals(List.of("start", "fail"), events);
        assertSame(body, returned);
        // On failure the body comes back with no dentry id set.
        assertNull(body.getDentryId());
    }
}
