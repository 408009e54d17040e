/*
 * Reads bytes from a socket in a loop on the thread that runs call(). Each chunk is reported
 * through onRecvData, appended to an elastic packet buffer, and then as many complete packets as
 * possible are cut out of that buffer. A packet is a fixed-size header, turned into a Channel by
 * the PacketProcessor, followed by a body whose length that header gives. Each complete packet
 * goes to onRecvComplete. newFutureTask wraps the task so that cancelling its future also closes
 * the input stream. End of stream, a bad header or any other exception ends the loop and is
 * reported once through onRecvException.
 */
package com.nd.sdp.trantor.session;

import com.nd.sdp.im.transportlayer.Utils.TransportLogUtils;
import com.nd.sdp.net.buffer.Channel;
import com.nd.sdp.net.buffer.ElasticByteBuffer;
import com.nd.sdp.net.buffer.PacketProcessor;
import com.nd.sdp.net.session.CancellableTask;
import com.nd.sdp.net.session.ReceiveCallback;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

/**
 * 读取Socket数据并解析报文的任务
 */
public class RecvTask<T> implements CancellableTask<T> {

    private static String LOG_TAG = "TrantorRecvPacketTask";

    //Socket 代表Session的连接管道
    private Socket socket;

    // 读数据管道
    private volatile BufferedInputStream inputStream;

    //数据处理逻辑
    private ReceiveCallback inputOperation;

    //读缓冲区
    private byte[] readBuffer = new byte[8192];

    //报文缓冲区，缓存数据，处理粘包、缺包等情况
    private ElasticByteBuffer packetBuffer = new ElasticByteBuffer(65536);

    /**
     * Bytes in every packet header; the constructor rejects zero or negative values, and
     * parsePacket waits until at least this many bytes are buffered.
     */
    private int headerLength;
    private PacketProcessor packetProcessor;

    /**
     * Only stores its arguments; the input stream is opened lazily in call, on the reading thread.
     */
    public RecvTask(Socket socket, ReceiveCallback inputOperation, int headerLength, PacketProcessor packetProcessor) {
        if (socket == null || inputOperation == null || packetProcessor == null) {
            throw new IllegalArgumentException("Params inputStream, inputOperation or packetProcessor can not be null.");
        }
        if (headerLength <= 0) {
            throw new IllegalArgumentException("Param headerLength must be positive.");
        }

        this.socket = socket;
        this.inputOperation = inputOperation;
        this.packetProcessor = packetProcessor;
        this.headerLength = headerLength;
    }


    /**
     * Closing the stream makes a read blocked in call fail, which ends the loop; a close failure
     * is only printed, and before call has opened the stream nothing happens.
     */
    public void closeStream() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建新的Task
     */
    @Override
    public RunnableFuture<T> newFutureTask() {
        // Interrupting alone does not wake a thread blocked in a java.net.Socket read, so the
        // stream is closed before the standard cancel runs.
        return new FutureTask<T>(this) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                closeStream();
                return super.cancel(mayInterruptIfRunning);
            }
        };
    }

    /**
     * 轮询读
     */
    @Override
    public T call() {
        int bytesCount = -1;
        try {
            if (inputStream == null) {
                //创建输入流
                TransportLogUtils.UploadLogI(LOG_TAG, "TrantorRecvPacketTask call task new BufferedInputStream(mSocket.getInputStream()) begin");
                inputStream = new BufferedInputStream(socket.getInputStream());
                TransportLogUtils.UploadLogI(LOG_TAG, "TrantorRecvPacketTask call task new BufferedInputStream(mSocket.getInputStream()) end inputstream:" + inputStream);
            }
            //轮询等待数据
            while (!Thread.currentThread().isInterrupted()) {
                //从网络流中读取数据
                bytesCount = inputStream.read(readBuffer);
                // A read of zero bytes is neither data nor end of stream, so the loop simply reads
                // again.
                if (bytesCount > 0) {
                    //callback 通知被读取的字节
                    inputOperation.onRecvData(readBuffer, bytesCount);
                    //写入缓冲区
                    packetBuffer.write(readBuffer, 0, bytesCount);

                    //从缓冲区解析报文（包括处理粘包、缺包）
                    boolean result = parsePacket();
                    // One read can carry several packets, so parsing repeats until no complete
                    // packet remains; a partial packet stays buffered for the next read.
                    while (result) {
                        result = parsePacket();
                    }
                } else if (bytesCount < 0) {
                    //对端已关闭连接
                    throw new EOFException("Socket input stream closed");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            //callback Exception数据异常
            inputOperation.onRecvException(ex);
        }
        // Always null; the outcome is reported only through the callback.
        return null;
    }

    /**
     * 解析报文
     */
    private boolean parsePacket() {
        //如果可读字节数小于协议头大小，则短期内无法解析报文
        if (packetBuffer.getReadableSize() < headerLength) {
            // Too few bytes for a header: with headerLength 8 and 5 bytes buffered, parsing waits
            // for more data.
            return false;
        }

        // The header is only peeked; it is skipped below once the whole packet is present, so an
        // incomplete packet is parsed again from its start after the next read.
        byte[] header = packetBuffer.peek(headerLength);
        if (header == null) {
            // Thrown inside call's loop, this ends reading and reaches onRecvException.
            throw new IllegalArgumentException("get header error");
        }
        Channel mHeader = packetProcessor.generatePacketHeader(header, headerLength);
        if (!mHeader.isValid()) {
            throw new IllegalArgumentException("Get Invalid Header");
        }
        //当报文Body 字节数>0时，解析报文Body
        if (mHeader.getContentLength() == 0) {
            //消费头部所占字节数
            packetBuffer.skip(headerLength);
            //callback
            inputOperation.onRecvComplete(mHeader, null);
            // Header-only packet: the callback gets a null body.
            return true;
        } else if (packetBuffer.getReadableSize() >= mHeader.getContentLength() + mHeader.getHeaderLength()) {
            //消费头部所占字节数
            packetBuffer.skip(headerLength);
            //读取Body字节数
            byte[] body = packetBuffer.read(mHeader.getContentLength());
            //callback
            inputOperation.onRecvComplete(mHeader, body);
            // Example: header length 8 and content length 20 need 28 readable bytes; the header is
            // skipped, then 20 body bytes are read.
            return true;
        }
        // Body not complete yet; the header stays buffered.
        return false;
    }
}
