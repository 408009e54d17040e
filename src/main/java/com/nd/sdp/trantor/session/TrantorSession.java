/*
 * Owns one socket connection and the work around it: a send loop on its own executor fed from a
 * blocking queue, a receive loop on a single-thread pool, and a heartbeat check run every second.
 * connect creates the socket, starts these tasks and moves the state from Disconnected through
 * Connecting to Connected. close2 reports unsent packets to the observer, stops the tasks, closes
 * the socket and reports the session closed. Parsed packets go from RecvTask to the decoder,
 * heartbeat events reach the observer only while Connected, and a send or receive failure calls
 * close2. The executors are created once per instance and shut down by close2.
 */
package com.nd.sdp.trantor.session;

import android.content.Context;

import com.nd.sdp.im.transportlayer.TransportLayerFactory;
import com.nd.sdp.im.transportlayer.Utils.IMLogger;
import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.businessException.TCodecException;
import com.nd.sdp.im.transportlayer.businessException.TConnException;
import com.nd.sdp.im.transportlayer.innnerManager.INotificationOperator;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;
import com.nd.sdp.transport.heartbeat.DefaultHeartbeatManager;
import com.nd.sdp.transport.heartbeat.HeartbeatListener;
import com.nd.sdp.transport.heartbeat.HeartbeatManager;
import com.nd.sdp.transport.heartbeat.HeartbeatTask;
import com.nd.sdp.net.buffer.Channel;
import com.nd.sdp.net.buffer.HeartbeatPacket;
import com.nd.sdp.net.buffer.HeartbeatPacket2;
import com.nd.sdp.net.buffer.HeartbeatPacketHandler;
import com.nd.sdp.net.buffer.PacketDecoder;
import com.nd.sdp.net.buffer.PacketProcessor;
import com.nd.sdp.net.session.Connectable;
import com.nd.sdp.net.session.HeartbeatConfig;
import com.nd.sdp.net.session.ReceiveCallback;
import com.nd.sdp.net.session.SecureSocketFactory;
import com.nd.sdp.net.session.SendOperation;
import com.nd.sdp.net.session.SessionObserver;
import com.nd.sdp.transport.state.ConnectionState;
import com.nd.sdp.transport.state.StreamDirection;
import com.nd.sdp.transport.thread.IdGenerator;
import com.nd.sdp.transport.thread.NamedThreadFactory;
import com.nd.sdp.transport.thread.TransportExecutors;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Socket会话：管理连接、收发任务与心跳检测
 */
public class TrantorSession implements ReceiveCallback, SendOperation, Connectable {

    //SessionId
    private long sessionId = 0;
    //Session 连接状态
    private ConnectionState state = ConnectionState.Disconnected;

    //报文队列，存放待发送的报文
    private BlockingQueue<HeartbeatPacket2> sendQueue = new LinkedBlockingQueue<>();

    // Session 配置信息
    private HeartbeatConfig sessionConfig = new SessionConfig();

    //报文解析
    private PacketDecoder packetDecoder;

    //接收数据线程
    private RecvTask recvTask;
    /**
     * Kept so closeComponents can cancel it; it comes from RecvTask.newFutureTask, so cancelling
     * also closes the input stream.
     */
    private Future recvFuture;
    private ExecutorService recvExecutor = SingleThreadPoolExecutor.createDefault();

    //发送数据线程
    private SendTask sendTask;
    private ExecutorService sendExecutor = TransportExecutors.getInstance().createNamedExecutor("trantor");

    //心跳检测线程
    private HeartbeatTask heartbeatCheckTask;
    private ScheduledExecutorService heartbeatScheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("trantor-heart", Thread.NORM_PRIORITY));

    //心跳检测逻辑
    private HeartbeatManager heartbeatManager;
    /**
     * Each callback checks the state, so nothing reaches the observer once the session has left
     * Connected.
     */
    private HeartbeatListener heartbeatListener = new HeartbeatListener() {
        @Override
        public void onTimeout() {
            if (state == ConnectionState.Connected) {
                observer.onHeartBeatTimeOut(TrantorSession.this);
            }
        }

        @Override
        public void onResponse() {
            if (state == ConnectionState.Connected) {
                observer.onHeartBeatResponse(TrantorSession.this);
            }
        }

        @Override
        public void onRequest(HeartbeatPacket heartbeat) {
            if (state == ConnectionState.Connected) {
                //server 发来心跳请求
                observer.onHeartBeatRequest(TrantorSession.this);

                //client 进行心跳回复
                HeartbeatPacket2 ack = packetProcessor.generatrHeartbeatAckPacket();
                // A missing ack throws out of the listener rather than being skipped.
                if (ack == null) {
                    throw new IllegalArgumentException("please make sure implement generateHeartbeatRequestPacket Method");
                }
                // The ack goes through enqueuePacket, not sendPacket, so it is never added to the
                // heartbeat manager's pending packets.
                enqueuePacket(ack);
            }
        }
    };

    //socket
    private Socket socket;
    private PacketProcessor packetProcessor;
    private SessionObserver observer;

    public TrantorSession(SessionObserver observer, PacketProcessor packetProcessor) {
        if (observer == null || packetProcessor == null) {
            throw new IllegalArgumentException("Params observer or packetProcessor can not be null.");
        }

        this.packetProcessor = packetProcessor;
        this.observer = observer;
        initComponents();
    }

    /**
     * 初始化心跳管理、报文解析
     */
    private void initComponents() {
        // The manager is built first because the decoder below receives it.
        heartbeatManager = new DefaultHeartbeatManager(this, heartbeatListener, this);
        //生成SessionID
        sessionId = IdGenerator.nextId();
        packetDecoder = new HeartbeatPacketHandler(this, packetProcessor, heartbeatManager);
    }


    /**
     * 连接服务器 顺序：connectToServer->SendTask + RecvTask  -> executor.execute(send) executor.submit(recv)
     *
     * @param context        上下文，Socket
     * @param socketAddredss 连接地址
     */
    @Override
    public synchronized boolean connect(Context context, InetSocketAddress socketAddredss) throws TConnException {
        // A second connect while Connected returns true without opening another socket.
        if (state == ConnectionState.Connected) {
            return true;
        }
        state = ConnectionState.Connecting;

        try {
            // Any failure creating the socket resets the state to Disconnected and becomes a
            // TConnException naming host and port.
            socket = SecureSocketFactory.getInstance().createSocket(context, sessionConfig, socketAddredss);
        } catch (Exception e) {
            TransportLogUtils.UploadLogE("TrantorSession", "Connect to Server Exception:" + e.getMessage());
            state = ConnectionState.Disconnected;
            throw new TConnException("Connect to Server Exception Msg:" + e.getMessage() + " Ip:" + socketAddredss.getHostName()
                    + " port:" + socketAddredss.getPort());
        }

        //连接是否成功？
        if (socket.isConnected() == false) {
            state = ConnectionState.Disconnected;
            closeSocket();
            TransportLogUtils.UploadLogE("TrantorSession", "Connect to Server failed");
            return false;
        }

        TransportLogUtils.UploadLogI("TrantorSession", "connectToServer socket is connected threadid:" + Thread.currentThread().getId());
        // Tasks start before the state becomes Connected; until then enqueuePacket refuses packets
        // and onRecvComplete drops parsed ones.
        startTasks();
        state = ConnectionState.Connected;
        TransportLogUtils.UploadLogI("TrantorSession", describe());
        return true;
    }

    @Override
    public String describe() {
        try {
            return "SessionID:" + sessionId + ", mSocket info: " + socket.toString();
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * 向线程池提交任务
     */
    private void startTasks() {
        TransportLogUtils.UploadLogI("TrantorSession", toString() + " init task begin threadid:" + Thread.currentThread().getId());
        //发送数据线程，写数据
        sendTask = new SendTask(socket, this);
        // execute is used here, so the send task gets no future; it ends when shutdownNow
        // interrupts it.
        sendExecutor.execute(sendTask);

        //接受数据线程，读数据
        recvTask = new RecvTask(socket, this, 8, packetProcessor);
        // 8 is the header length RecvTask waits for before each parse; submit goes through
        // SingleThreadPoolExecutor.newTaskFor, giving a future whose cancel closes the input
        // stream.
        recvFuture = recvExecutor.submit(recvTask);

        //开启心跳
        if (sessionConfig.getStreamDirection() != StreamDirection.None) {
            // Scheduled with initial delay 0 and a 1000 ms period, so the first check runs at
            // once.
            heartbeatCheckTask = new HeartbeatTask(heartbeatManager);
            TransportLogUtils.UploadLogI("TrantorSession", toString() + " init task scheduleAtFixedRate(mTrantorCheckHeartBeatTask)");
            //心跳每秒轮询
            heartbeatScheduler.scheduleAtFixedRate(heartbeatCheckTask, 0, 1000, TimeUnit.MILLISECONDS);
        }
        TransportLogUtils.UploadLogI("TrantorSession", toString() + " init task end threadid:" + Thread.currentThread().getId());
    }

    @Override
    public ConnectionState getState() {
        return state;
    }

    /**
     * 关闭流程
     */
    @Override
    public synchronized boolean close2() {
        TransportLogUtils.UploadLogI("TrantorSession", toString() + " close() status:" + state.getLabel() + ", threadid:" + Thread.currentThread().getId());

        // No socket means none was created or it was already torn down; only the state is set.
        if (socket == null) {
            state = ConnectionState.Disconnected;
            return true;
        }
        //判断Session是否关闭
        if (socket.isClosed()) {
            // A socket already closed is dropped without reporting queued packets or notifying the
            // observer.
            socket = null;
            state = ConnectionState.Disconnected;
            return true;
        }

        //判断Session是否关闭
        if (state == ConnectionState.Disconnected) {
            return true;
        }

        //未发送的报文通知发送失败
        failPendingPackets();
        //关闭相关组件
        closeComponents();

        state = ConnectionState.Disconnected;
        //callback
        observer.onSessionClosed(getSessionId());
        return true;
    }

    /**
     * 未发送报文处理
     */
    private void failPendingPackets() {
        if (sendQueue.isEmpty()) {
            return;
        }

        //发送失败的报文入列表
        HeartbeatPacket2 polledItem;
        // poll empties the queue without blocking; each removed packet is reported as failed, in
        // queue order.
        while ((polledItem = sendQueue.poll()) != null) {
            observer.onSendPacketFailed(this, polledItem);
        }
    }

    /**
     * 关闭收发任务、Socket和心跳
     */
    private synchronized void closeComponents() {

        // Streams close first so a blocked read or write fails instead of waiting, then the socket
        // closes, and only then are the executors shut down.
        IMLogger.d("TrantorSession===", "closeRelateComponent start");
        TransportLogUtils.UploadLogE("TrantorSession", "Session " + this + " closeRelateComponent. threadid:" + Thread.currentThread().getId());

        // stopRecvTask and stopSendTask use the tasks without null checks, so this needs
        // startTasks to have run.
        stopRecvTask();
        stopSendTask();
        closeSocket();

        //心跳、连接停止轮询
        if (recvTask != null) {
            // Cancelling closes the input stream again through the future and interrupts the
            // receive thread; shutdownNow then stops the pool.
            recvFuture.cancel(true);
            recvExecutor.shutdownNow();
            recvTask = null;
        }

        if (sendTask != null) {
            sendExecutor.shutdownNow();
            sendTask = null;
        }

        if (heartbeatCheckTask != null) {
            heartbeatScheduler.shutdownNow();
            heartbeatCheckTask = null;
        }
        IMLogger.d("TrantorSession===", "closeRelateComponent end");
    }

    /**
     * Each shutdown step may throw on a socket in a bad state; close still runs in the finally,
     * and the field is cleared either way.
     */
    private void closeSocket() {
        if (socket == null) {
            return;
        }
        try {
            socket.shutdownInput();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            socket.shutdownOutput();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
    }

    private void stopSendTask() {
        sendTask.closeStream();
    }

    private void stopRecvTask() {
        recvTask.closeStream();
    }

    @Override
    public synchronized boolean enqueuePacket(HeartbeatPacket2 packet) {
        // Packets are refused unless Connected, so nothing is queued during connect or after
        // close.
        if (state != ConnectionState.Connected) {
            return false;
        }
        //新报文放入队列
        return sendQueue.add(packet);
    }

    /**
     * 发送数据报文（重要） 顺序：Queue-inside->sendTask->IHeartbeatManager
     */
    @Override
    public boolean sendPacket(HeartbeatPacket2 packet) {
        if (packet == null) {
            return false;
        }

        //将报文入队列，如果入队列异常，则关闭通道
        if (enqueuePacket(packet) == false) {
            // A refused enqueue tears the session down and the packet is not registered as pending
            // with the heartbeat manager; close2 returns at once when already Disconnected.
            close2();
            return false;
        }

        //待应答报文放入应答缓存
        heartbeatManager.addPendingPacket(packet);
        return true;
    }

    @Override
    public PacketProcessor getPacketProcessor() {
        return packetProcessor;
    }

    /**
     * sendTask取出待发送的报文并写入流
     */
    @Override
    public HeartbeatPacket2 takeSendPacket() throws InterruptedException {
        // Blocks the send thread until a packet is queued; an interrupt from shutdownNow throws
        // out to SendTask.run.
        return sendQueue.take();
    }

    /**
     * Recv出现异常，关闭通道
     *
     * @param throwable exception
     */
    @Override
    public void onRecvException(Throwable throwable) {
        // Also runs when close2 on another thread closes the input stream; that call waits for the
        // lock, then finds no socket and returns without a second onSessionClosed.
        TransportLogUtils.UploadLogE("TrantorSession", "onRecvException:" + throwable.getClass().getSimpleName() + ",error:" + throwable.getMessage() + ",status:" + getState().getLabel() + ",threadid:" + Thread.currentThread().getId());
        //close 流程
        close2();
    }

    /**
     * Recv 读流成功，callback to 逻辑类
     *
     * @param mHeader 报文头
     * @param body    数据包
     */
    @Override
    public void onRecvComplete(Channel mHeader, byte[] body) {
        // Packets parsed while not Connected are dropped.
        if (getState() != ConnectionState.Connected) {
            return;
        }
        try {
            //callback
            packetDecoder.decode(mHeader, body);
        } catch (Exception ex) {
            //notificationOperator
            INotificationOperator notificationOperator = TransportLayerFactory.getInstance().getNotificationOperator();
            // A decode failure is reported as a codec exception carrying the content length, and
            // receiving continues.
            notificationOperator.onExceptionHappened(new TCodecException("Content Length:" + mHeader.getContentLength()));
            TransportLogUtils.UploadLogE("TrantorSession", "onRecvComplete excetpion:" + ex.getClass().getSimpleName() + ",error:" + ex.getMessage());

            ex.printStackTrace();
        }
    }

    /**
     * 将上次读时间更新为系统当前时间
     */
    @Override
    public void onRecvData(byte[] data, int length) {

        // Every non-empty read counts as activity for the heartbeat, before its bytes are parsed
        // into packets.
        heartbeatManager.updateReceiveTime();
    }

    /**
     * 报文发送成功
     */
    @Override
    public void onSendSuccess(HeartbeatPacket2 packet) {
        //映射关系删除
        sendQueue.remove(packet);
        // Called on the send thread after the packet's bytes have been written and flushed.
        observer.onSendPacketSuccess(this, packet);
    }

    /**
     * 发送异常 close
     */
    @Override
    public void onSendException(HeartbeatPacket2 packet) {
        // A write failure closes the whole session; close2 reports queued packets as failed, but
        // this packet, already taken from the queue, is not among them.
        TransportLogUtils.UploadLogE("TrantorSession", "onWriteException seq:" + ((SDPBaseSendPacket) packet).getSeq());
        close2();
    }

    @Override
    public HeartbeatConfig getConfig() {
        return sessionConfig;
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }
}
