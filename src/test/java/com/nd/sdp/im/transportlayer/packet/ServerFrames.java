package com.nd.sdp.im.transportlayer.packet;

import com.google.protobuf.ByteString;
import com.nd.sdp.im.protobuf.rpc.Package.Body;
import com.nd.sdp.im.protobuf.rpc.Package.Uri;
import com.nd.sdp.im.transportlayer.BaseTransportLayerManager;
import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.PacketHelper;
import com.nd.sdp.im.transportlayer.codec.AssemblyCmdUtil;
import com.nd.sdp.im.transportlayer.codec.DataNarrow;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * What the packet tests share: the transport signed in as uid 1001, frames from the server received
 * the way the session receives them, and a recorder of the calls made on an interface.
 */
public final class ServerFrames {

    private ServerFrames() {
    }

    public static void signIn() throws Exception {
        TransportLayerFactory.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        Field uid = BaseTransportLayerManager.class.getDeclaredField("mCurrentUid");
        uid.setAccessible(true);
        uid.set(TransportLayerFactory.getInstance().getTransportManager(), "1001");
    }

    /** Frames messages (op 1 pushes, op 2 responses) in one body as the server sends it and receives it. */
    public static void receive(int op, ByteString msg, Uri from, ByteString... more) {
        Body.Builder body = Body.newBuilder().addMsgs(msg).addAllMsgs(Arrays.asList(more));
        if (from != null) {
            body.setFrom(from);
        }
        AssemblyCmdUtil frame = new AssemblyCmdUtil();
        frame.packTransPacket(op, body.build().toByteArray());
        byte[] bytes = frame.getBuf();
        byte[] content = Arrays.copyOfRange(bytes, DataNarrow.PACKETHEADLEN, bytes.length);
        PacketHelper.procNewPacketArrived(PacketHelper.createMsgData(bytes[3], content, content.length));
    }

    /** Each call is added to calls as the method name followed by the arguments. */
    public static <T> T recorder(Class<T> type, final List<Object[]> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object[] note = new Object[1 + (args == null ? 0 : args.length)];
            note[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, note, 1, args.length);
            }
            calls.add(note);
            return null;
        }));
    }

    public static Object[] last(List<Object[]> calls, String method) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(method)) {
                return calls.get(i);
            }
        }
        throw new AssertionError("no " + method + " in " + calls.size() + " calls");
    }
}
