/*
 * Takes packets one at a time from the SendOperation, blocking until one is available, and writes
 * each packet's body to the socket with an immediate flush. After a successful write it stamps the
 * packet's write time and reports onSendSuccess. A write IOException is reported through
 * onSendException, and the loop continues until the thread is interrupted. Interruption while
 * waiting, or failure to open the stream, ends the task. closeStream, called from another thread,
 * flushes and closes the output stream.
 */
package com.nd.sdp.trantor.session;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.im.transportlayer.packet.send.SDPBaseSendPacket;
import com.nd.sdp.net.buffer.HeartbeatPacket2;
import com.nd.sdp.net.session.SendOperation;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 将待发送报文写入Socket的任务
 */
public class SendTask implements Runnable {

    //代表Session的连接管道
    private final Socket socket;

    //写数据管道
    private volatile BufferedOutputStream outputStream;

    //数据处理逻辑
    private final SendOperation outputOperation;

    /**
     * The output stream is opened lazily in run, so building the task does no socket I/O.
     */
    public SendTask(Socket socket, SendOperation outputOperation) {
        if (socket == null || outputOperation == null) {
            throw new IllegalArgumentException("Params outputStream or outputOperation can not be null.");
        }

        this.socket = socket;
        this.outputOperation = outputOperation;
    }


    /**
     * 轮询取出待发送的报文并写入流
     */
    @Override
    public void run() {
        try {
            if (outputStream == null) {
                //new 流
                TransportLogUtils.UploadLogI("TrantorSendPacketTask", "TrantorSendPacketTask run task new BufferedInputStream(mSocket.getInputStream()) begin");
                outputStream = new BufferedOutputStream(socket.getOutputStream());
                TransportLogUtils.UploadLogI("TrantorSendPacketTask", "TrantorSendPacketTask run task new BufferedInputStream(mSocket.getInputStream()) end inputstream:" + outputStream);
            }
            //轮询监听待写入的数据
            while (!Thread.currentThread().isInterrupted()) {
                //callback 通知待写入的数据
                // takeSendPacket 对应 TrantorSession.takeSendPacket
                HeartbeatPacket2 packet = outputOperation.takeSendPacket();
                // Null packets are skipped and the loop waits for the next one.
                if (packet != null) {
                    try {
                        //写入流
                        boolean success = writePacket(packet);
                        if (success) {
                            //修改写入时间
                            ((SDPBaseSendPacket) packet).setWriteTime(System.currentTimeMillis());
                            //callback
                            outputOperation.onSendSuccess(packet);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        TransportLogUtils.UploadLogE("TrantorSendPacketTask", "run() IOException error:" + e.getMessage());
                        outputOperation.onSendException(packet);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            TransportLogUtils.UploadLogE("TrantorSendPacketTask", "run() InterruptedException error:" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            TransportLogUtils.UploadLogE("TrantorSendPacketTask", "run() IOException error:" + e.getMessage());
        }
    }

    /**
     * 写入流
     */
    private boolean writePacket(HeartbeatPacket2 packet) throws IOException {
        if (packet == null) {
            return false;
        }
        TransportLogUtils.UploadLogI("TrantorSendPacketTask", "writePacketToStream seq:" + ((SDPBaseSendPacket) packet).getSeq() + ", packet=" + packet.getClass().getSimpleName());
        byte[] data = packet.getBody();
        // A packet without a body is neither written nor reported as sent.
        if (data == null) {
            return false;
        }

        //写入输出流
        outputStream.write(data);
        //清空OutputStream缓冲区
        outputStream.flush();
        return true;
    }


    /**
     * Flush and close are in separate try blocks so a failed flush still lets close run; errors
     * are only printed.
     */
    public void closeStream() {
        try {
            if (outputStream != null) {
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
