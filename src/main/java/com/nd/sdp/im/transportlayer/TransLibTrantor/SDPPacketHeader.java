/*
 * Decodes the fixed 8-byte header at the start of each incoming packet into flag, version,
 * operation and content length, and keeps a copy of the first needLen bytes as its raw data.
 * SDPPacketProcessor builds one through generatePacketHeader and later reads its operation to
 * decide whether a body is decoded. isValid accepts the header only when the decoded flag equals
 * VALID_FLAG.
 */
package com.nd.sdp.im.transportlayer.TransLibTrantor;

import com.nd.sdp.net.buffer.Channel;
import com.nd.sdp.im.transportlayer.codec.DataNarrow;

public class SDPPacketHeader implements Channel {
    public static String TAG = "SDPPacketHeader";
    public static final int VALID_FLAG = 17486;
    private int flag = 0;
    private int version = 0;
    private int operation = 0;
    private int contentLength = 0;
    private int headerLength = 0;
    private byte[] data = null;

    /**
     * Rejects null input or input shorter than the 8 bytes parseHeader reads. needLen becomes the
     * reported header length, and the copy takes exactly needLen bytes from the start of data, so
     * needLen must not exceed data.length.
     */
    public SDPPacketHeader(byte[] data, int needLen) {
        boolean bad = false;
        if (data == null) {
            bad = true;
        } else if (data.length < 8) {
            bad = true;
        }
        if (bad) {
            throw new IllegalArgumentException("Wrong Header");
        }

        this.data = new byte[needLen];
        System.arraycopy(data, 0, this.data, 0, needLen);
        parseHeader(data);
        headerLength = needLen;
    }

    // Layout: flag (2 bytes), version (1), operation (1), content length (4)
    private void parseHeader(byte[] data) {
        flag = DataNarrow.bytesToShort(data, 0);
        version = DataNarrow.bytesToByte(data, 2);
        operation = DataNarrow.bytesToByte(data, 3);
        contentLength = DataNarrow.bytesToInt(data, 4);
    }

    @Override
    public boolean isValid() {
        if (this.flag != VALID_FLAG) {
            return false;
        } else {
            return true;
        }
    }

    public byte[] getData() {
        return this.data;
    }

    @Override
    public String toString() {
        return "Flag:" + flag + " Version:" + version + " Operation:"
                + operation + " Content Length:" + contentLength;
    }

    public int getFlag() {
        return flag;
    }

    public int getVersion() {
        return version;
    }

    public int getOperation() {
        return operation;
    }

    @Override
    public int getContentLength() {
        return contentLength;
    }

    @Override
    public int getHeaderLength() {
        return this.headerLength;
    }

}
