/*
 * Checks the transport frame format and its reassembly. The auth provider's encodeData writes the
 * 8-byte header before the body, SDPPacketHeader reads it back, and heartbeat packets are bare
 * headers. In the second test a RecvTask on its own thread reads from an in-memory StreamSocket,
 * splits frames using the 8-byte header length and SDPPacketProcessor, and hands each body to
 * Received, while the test writes bytes in pieces and waits on Received's queues.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.auth.EncryptFactory;
import com.nd.sdp.im.transportlayer.heartbeat.HeartBeatAckPacket;
import com.nd.sdp.im.transportlayer.heartbeat.HeartBeatRequestPacket;
import com.nd.sdp.net.buffer.Channel;
import com.nd.sdp.net.session.ReceiveCallback;
import com.nd.sdp.trantor.session.RecvTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The 8-byte frame header: "DN" flag big-endian, version, op, body length little-endian; and
 * its reassembly from a stream that cuts and joins frames anywhere.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {

    @Before
    public void setUp() {
        TransportLayerFactory.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void headerEncodingAndDecoding() {
        byte[] body = new byte[258];
        body[0] = 42;
        byte[] frame = EncryptFactory.getInstance().getAuthProvider().encodeData(1, body);
        // 258 is 0x0102, so after the flag, version 3 and op 1 the little-endian length field
        // reads 2, 1, 0, 0; the frame is 8 + 258 = 266 bytes with the body starting at index 8.
        assertArrayEquals(new byte[]{0x44, 0x4E, 3, 1, 2, 1, 0, 0}, Arrays.copyOf(frame, 8));
        assertEquals(266, frame.length);
        assertEquals(42, frame[8]);

        SDPPacketHeader header = new SDPPacketHeader(frame, 8);
        assertTrue(header.isValid());
        assertEquals(3, header.getVersion());
        assertEquals(1, header.getOperation());
        assertEquals(258, header.getContentLength());
        assertEquals(8, header.getHeaderLength());

        // Heartbeats carry no body: only the op differs, 3 for the request and 4 for the ack, and
        // the length is zero.
        assertArrayEquals(new byte[]{0x44, 0x4E, 3, 3, 0, 0, 0, 0}, new HeartBeatRequestPacket().getBody());
        assertArrayEquals(new byte[]{0x44, 0x4E, 3, 4, 0, 0, 0, 0}, new HeartBeatAckPacket().getBody());

        byte[] wrongFlag = frame.clone();
        // Only the first flag byte is changed, so isValid is shown to reject a frame on that byte
        // alone.
        wrongFlag[0] = 0x4E;
        assertFalse(new SDPPacketHeader(wrongFlag, 8).isValid());
    }

    @Test
    public void framesAreReassembledFromTheStream() throws Exception {
        StreamServer.StreamSocket socket = new StreamServer.StreamSocket();
        Received received = new Received();
        Thread reader = new Thread(() -> new RecvTask<Void>(socket, received, 8, new SDPPacketProcessor(null)).call());
        reader.start();

        byte[] a = EncryptFactory.getInstance().getAuthProvider().encodeData(2, "first".getBytes());
        byte[] b = new HeartBeatAckPacket().getBody();
        byte[] c = EncryptFactory.getInstance().getAuthProvider().encodeData(1, "third".getBytes());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(a);
        joined.write(b);
        // Frame a and the bodiless ack are written whole, but only the first 5 bytes of c, cutting
        // inside its header.
        joined.write(c, 0, 5);
        socket.toClient.write(joined.toByteArray());
        assertEquals("first", received.next());
        assertEquals("", received.next());
        assertNull("a frame cut inside its header is not delivered", received.frames.poll(300, TimeUnit.MILLISECONDS));
        socket.toClient.write(Arrays.copyOfRange(c, 5, 10));
        // Ten bytes of c complete its 8-byte header but not its body, so still nothing is
        // delivered.
        assertNull(received.frames.poll(300, TimeUnit.MILLISECONDS));
        socket.toClient.write(Arrays.copyOfRange(c, 10, c.length));
        assertEquals("third", received.next());

        // A header without the DN flag ends the read task with an exception, after which the
        // reader thread exits.
        socket.toClient.write(new byte[]{1, 2, 3, 4, 0, 0, 0, 0});
        assertEquals("Get Invalid Header", received.error.poll(5, TimeUnit.SECONDS).getMessage());
        reader.join(5000);
        assertFalse(reader.isAlive());
    }

    /** Stands where the session takes what the read task delivers. */
    private static class Received implements ReceiveCallback {
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        final BlockingQueue<Throwable> error = new LinkedBlockingQueue<>();

        String next() throws InterruptedException {
            return frames.poll(5, TimeUnit.SECONDS);
        }

        @Override
        public void onRecvData(byte[] data, int length) {
        }

        @Override
        public void onRecvComplete(Channel header, byte[] body) {
            // A null body, as a heartbeat gives, is queued as an empty string.
            frames.add(body == null ? "" : new String(body));
        }

        @Override
        public void onRecvException(Throwable throwable) {
            error.add(throwable);
        }
    }
}
