/*
 * Stands in for the IM server inside tests. install puts a factory into SecureSocketFactory's
 * static field, so each socket a session asks for is a new StreamSocket, which is queued for
 * accept. accept makes the oldest queued socket current, and read, write, respond, push and
 * closedByClient all act on that one, so accept must come first. Each StreamSocket is two
 * BytePipes, one per direction, each guarded by its own monitor; the client thread and the test
 * thread meet only there. Incoming frames come back as Frame objects, and outgoing ones are
 * protobuf Body messages framed by AssemblyCmdUtil.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.RequestMsg;
import com.nd.sdp.im.protobuf.rpc.Package.ResponseMsg;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.net.session.HeartbeatConfig;
import com.nd.sdp.net.session.SecureSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/**
 * The server end of sessions that run over in-process streams: while installed, SecureSocketFactory
 * hands each session a socket whose two directions are byte pipes to this object, in place of the
 * TLS socket whose pinned certificate the tests cannot have. Frames are read and written with the
 * project's own header parser and frame builder.
 */
final class StreamServer {

    /**
     * Sockets the factory has handed out but accept has not yet taken, in the order sessions asked
     * for them; each connect adds one and each accept removes one.
     */
    private final BlockingQueue<StreamSocket> accepted = new LinkedBlockingQueue<>();
    /**
     * The accepted socket that all server-side reads and writes use; it stays null until the first
     * accept, so the other calls need accept before them.
     */
    private StreamSocket socket;

    void install() throws Exception {
        setFactory(new SecureSocketFactory() {
            @Override
            public Socket createSocket(Context context, HeartbeatConfig config, InetSocketAddress address) {
                // Each connection gets a new pair of pipes, so a reconnect after a close never
                // sees the old session's bytes.
                StreamSocket s = new StreamSocket();
                accepted.add(s);
                return s;
            }
        });
    }

    static void uninstall() throws Exception {
        setFactory(null);
    }

    private static void setFactory(SecureSocketFactory factory) throws Exception {
        // Writes the private static field named instance by reflection; passing null clears it
        // again, as uninstall does.
        Field instance = SecureSocketFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, factory);
    }

    /** Waits for the next session to connect. */
    void accept() throws InterruptedException {
        // Waits up to 10 s; poll returns null on time-out, and the assertion turns that into a
        // test failure.
        socket = accepted.poll(10, TimeUnit.SECONDS);
        assertNotNull("no session connected", socket);
    }

    /** The next frame the client wrote, or null if none comes within the time. */
    Frame read(long timeoutMs) throws IOException {
        // Each frame starts with an 8-byte header; read(8, ...) returns null rather than part of a
        // header when fewer than 8 bytes arrive in time.
        byte[] header = socket.toServer.read(8, timeoutMs);
        if (header == null) {
            return null;
        }
        SDPPacketHeader h = new SDPPacketHeader(header, 8);
        // A zero content length means a header-only frame, so nothing more is read; otherwise the
        // body gets its own 5 s, and body stays null if it does not all arrive.
        byte[] body = h.getContentLength() == 0 ? new byte[0] : socket.toServer.read(h.getContentLength(), 5000);
        return new Frame(h, body);
    }

    Frame read() throws IOException {
        // Use this ten-second form when a frame must come; the timed form above is for checking
        // that none does.
        Frame frame = read(10000);
        assertNotNull("no frame from the client", frame);
        return frame;
    }

    /** True once the client has closed its end. */
    boolean closedByClient(long timeoutMs) throws InterruptedException {
        // True only if the pipe toward the server was closed within the time, which the client's
        // close or shutdownOutput does.
        return socket.toServer.awaitClosed(timeoutMs);
    }

    void write(int op, byte[] body) throws IOException {
        AssemblyCmdUtil frame = new AssemblyCmdUtil();
        if (body == null) {
            // With no body, packHeardDate alone builds the frame; the tests send their op 3 and op
            // 4 heartbeat frames this way.
            frame.packHeardDate(op);
        } else {
            frame.packTransPacket(op, body);
        }
        // Goes into the pipe the client's input stream reads; it throws IOException once the
        // client has closed the socket.
        socket.toClient.write(frame.getBuf());
    }

    void respond(int seq, int errCode, String errMsg, MessageLite data, Uri from) throws IOException {
        // A null errMsg or data is left unset rather than passed on, since protobuf setters reject
        // null.
        ResponseMsg.Builder msg = ResponseMsg.newBuilder().setSeq(seq).setErrCode(errCode);
        if (errMsg != null) {
            msg.setErrMsg(errMsg);
        }
        if (data != null) {
            msg.setData(data.toByteString());
        }
        // The response travels as the first and only entry of Body's msgs, as serialized bytes; op
        // 2 marks the frame as a response.
        Body.Builder body = Body.newBuilder().addMsgs(msg.build().toByteString());
        if (from != null) {
            body.setFrom(from);
        }
        write(2, body.build().toByteArray());
    }

    void push(int methodId, MessageLite data, Uri from) throws IOException {
        // Same wrapping as respond, but as a RequestMsg under op 1, the op the client's own
        // requests also use; data must not be null.
        RequestMsg msg = RequestMsg.newBuilder().setMethodId(methodId).setData(data.toByteString()).build();
        Body.Builder body = Body.newBuilder().addMsgs(msg.toByteString());
        if (from != null) {
            body.setFrom(from);
        }
        write(1, body.build().toByteArray());
    }

    static final class Frame {
        final SDPPacketHeader header;
        final byte[] body;

        Frame(SDPPacketHeader header, byte[] body) {
            this.header = header;
            this.body = body;
        }

        int op() {
            return header.getOperation();
        }

        Body packageBody() throws InvalidProtocolBufferException {
            return Body.parseFrom(body);
        }

        RequestMsg request() throws InvalidProtocolBufferException {
            // Reads only the first entry of msgs, so a body with no entries throws.
            return RequestMsg.parseFrom(packageBody().getMsgs(0));
        }
    }

    /** A socket with no network under it: what is written to it reaches the other end's pipe. */
    static final class StreamSocket extends Socket {
        /**
         * toServer carries what the client writes to the server, and toClient carries the reverse;
         * the server side uses these fields directly.
         */
        final BytePipe toServer = new BytePipe();
        final BytePipe toClient = new BytePipe();
        private volatile boolean closed;

        @Override
        public InputStream getInputStream() {
            return toClient.in;
        }

        @Override
        public OutputStream getOutputStream() {
            return toServer.out;
        }

        @Override
        public boolean isConnected() {
            // Always true, even after close; only isClosed reflects a close.
            return true;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public void shutdownInput() {
            // Closing the inbound pipe makes the client's pending and later reads return -1 once
            // any buffered bytes are used up.
            toClient.close();
        }

        @Override
        public void shutdownOutput() {
            toServer.close();
        }

        @Override
        public void close() {
            // Closing both pipes wakes a blocked client read, which then returns -1, and wakes
            // closedByClient on the server side.
            closed = true;
            toClient.close();
            toServer.close();
        }

        @Override
        public String toString() {
            return "StreamSocket[closed=" + closed + "]";
        }
    }

    /** One direction of a StreamSocket: a byte queue; reads block until data comes or it is closed. */
    static final class BytePipe {
        /**
         * Holds 64 KiB; the unread bytes sit between start and end, and start == end means the
         * pipe is empty.
         */
        private final byte[] buffer = new byte[1 << 16];
        private int start;
        private int end;
        private boolean closed;

        final InputStream in = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // Masks to 0..255 so that a data byte 0xFF, which is -1 as a byte, is not taken
                // for end of stream.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                synchronized (BytePipe.this) {
                    // Blocks until at least one byte arrives or the pipe closes; after a close,
                    // any bytes left are still handed out before -1.
                    while (start == end && !closed) {
                        try {
                            BytePipe.this.wait();
                        } catch (InterruptedException e) {
                            // An interrupt becomes an IOException because InputStream.read
                            // declares no InterruptedException.
                            throw new IOException(e);
                        }
                    }
                    if (start == end) {
                        return -1;
                    }
                    // May return fewer than len bytes, namely whatever is buffered: a call with
                    // len 100 and 8 unread bytes returns 8.
                    int n = Math.min(len, end - start);
                    System.arraycopy(buffer, start, b, off, n);
                    start += n;
                    return n;
                }
            }

            @Override
            public void close() {
                BytePipe.this.close();
            }
        };

        final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                BytePipe.this.write(b, off, len);
            }

            @Override
            public void close() {
                BytePipe.this.close();
            }
        };

        synchronized void write(byte[] b) throws IOException {
            // Synchronized on the same monitor as the three-argument write, which Java lets the
            // thread re-enter.
            write(b, 0, b.length);
        }

        synchronized void write(byte[] b, int off, int len) throws IOException {
            if (closed) {
                throw new IOException("pipe closed");
            }
            // When the new bytes would run past the array, the unread bytes move to the front
            // first. For example, start 60000, end 65000 and len 2000 give 67000 > 65536, so 5000
            // bytes move to 0, end becomes 5000, and the write lands at 5000..7000.
            if (end + len > buffer.length) {
                System.arraycopy(buffer, start, buffer, 0, end - start);
                end -= start;
                start = 0;
            }
            System.arraycopy(b, off, buffer, end, len);
            end += len;
            // Wakes every waiter, both in.read and the timed read, and each of them rechecks its
            // own condition.
            notifyAll();
        }

        synchronized void close() {
            // A close does not drop buffered bytes, so the stream reader can still drain them.
            closed = true;
            notifyAll();
        }

        /** Exactly n bytes, or null if they do not all come within the time. */
        synchronized byte[] read(int n, long timeoutMs) throws IOException {
            long deadline = System.currentTimeMillis() + timeoutMs;
            // Nothing is taken until all n bytes are buffered, so a wait that ends short leaves
            // partial data for the next call.
            while (end - start < n) {
                long left = deadline - System.currentTimeMillis();
                // A closed pipe holding fewer than n bytes returns null at once; with n or more
                // bytes the loop is skipped and the bytes are still returned.
                if (left <= 0 || closed) {
                    return null;
                }
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            byte[] result = new byte[n];
            System.arraycopy(buffer, start, result, 0, n);
            start += n;
            return result;
        }

        synchronized boolean awaitClosed(long timeoutMs) throws InterruptedException {
            long deadline = System.currentTimeMillis() + timeoutMs;
            while (!closed && System.currentTimeMillis() < deadline) {
                // Waits at least 1 ms, because wait(0) would wait with no time limit.
                wait(Math.max(1, deadline - System.currentTimeMillis()));
            }
            return closed;
        }
    }
}
