/*
 * Wraps a stream and counts the bytes read so far, so callers can tell how much of the declared
 * length remains.
 */
package com.nd.smartcan.datatransfer.assist;

import java.io.IOException;
import java.io.InputStream;

/**
 * 知道内容总长度的输入流
 */
public class ContentLengthInputStream extends InputStream {
    private final InputStream mStream;
    private final long mLength;
    private long mPosition;

    public ContentLengthInputStream(InputStream stream, long length) {
        mStream = stream;
        mLength = length;
    }

    /**
     * 尚未读取的字节数
     */
    public long availableLong() {
        return mLength - mPosition;
    }

    @Override
    public int available() {
        // The long remainder is capped at Integer.MAX_VALUE so it fits the int that available
        // returns.
        return (int) Math.min(availableLong(), Integer.MAX_VALUE);
    }

    @Override
    public int read() throws IOException {
        int b = mStream.read();
        // End of stream (-1) is not counted. Likewise, the array form counts nothing for reads
        // that return 0 or -1.
        if (b >= 0) {
            mPosition++;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = mStream.read(buffer, offset, length);
        if (read > 0) {
            mPosition += read;
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        mStream.close();
    }
}
