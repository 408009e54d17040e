/*
 * Keeps unread bytes between a read pointer and a write pointer in one array that grows on demand.
 * Writes go to the write pointer. When the tail is too short but total free space suffices, unread
 * bytes are compacted to the front. Otherwise the array is enlarged, up to maxCapacity, before the
 * write is retried recursively. peek, read and skip consume from the read pointer, and every
 * public method except getReadableSize is synchronized on the instance.
 */
package com.nd.sdp.net.buffer;

/**
 * @desc 根据写入的数据情况自动进行动态内存扩展。
 */
public class ElasticByteBuffer {

    /**
     * Current length of buffer; 32768 unless a constructor sets another size.
     */
    private int capacity = 32 * 1024;

    /**
     * Growth ceiling; the int constructor raises it to the initial capacity when that is larger.
     */
    private int maxCapacity = 1024 * 1024;

    private byte[] buffer = null;

    private int readPosition = 0;

    private int writePosition = 0;

    /**
     * 默认构造方法，其中的缓冲区大小为32K，上限为1024K(1M).
     * <p/>
     * 注意： 尽可能不要限制缓冲区的上限大小。
     */
    public ElasticByteBuffer() {
        buffer = new byte[capacity];
    }

    /**
     * 指定缓冲区大小，若指定的缓冲区大小超过默认的缓冲区上限大小，缓冲区上限大小将对等于初始化大小。
     *
     * @param initialCapacity 初始化大小.
     */
    public ElasticByteBuffer(int initialCapacity) {
        // Example: new ElasticByteBuffer(2 * 1024 * 1024) gets a 2 MB array and a 2 MB ceiling, so
        // it can never grow.
        if (initialCapacity > maxCapacity) {
            capacity = initialCapacity;
            maxCapacity = initialCapacity;
            buffer = new byte[initialCapacity];
        } else {
            this.capacity = initialCapacity;
            maxCapacity = 1024 * 1024;
            buffer = new byte[initialCapacity];
        }
    }

    /**
     * 查看 {@code ByteBuffer} 的内容，不移动读指针。
     *
     * @param size 查看的内容长度
     * @return 内容为size长度的byte数组，如果{@code ByteBuffer}中的内容长度小于size，返回空。
     */
    public synchronized byte[] peek(int size) {
        // A size of zero or less also yields null, so peek(0) returns null, not an empty array.
        if (size > getReadableSize() || size <= 0) {
            return null;
        } else {
            byte[] result = new byte[size];
            System.arraycopy(buffer, readPosition, result, 0, size);
            return result;
        }
    }

    /**
     * 从{@code ByteBuffer}中取出内容，读指针随之后移。
     *
     * @param size 取出的内容长度
     * @return 内容为size长度的byte数组，如果{@code ByteBuffer}中的内容长度小于size，返回空。
     */
    public synchronized byte[] read(int size) {
        byte[] result = peek(size);
        if (result == null) {
            return null;
        }
        // The pointer moves only after peek succeeded, so a failed read consumes nothing.
        readPosition += size;
        return result;
    }

    /**
     * 跳过一定长度的内容。
     *
     * @param size 跳过的内容长度
     * @return 是否剩余的内容长度符合跳过长度
     */
    public synchronized boolean skip(int size) {
        if (getReadableSize() >= size) {
            readPosition += size;
            return true;
        }
        return false;
    }

    /**
     * 将内容添加到{@code ElasticByteBuffer}中，如果空间不足也自增，如超过自增上限则抛出异常。
     *
     * @param data   写入的数据
     * @param offset 写入数据在data中的起始偏移量
     * @param size   写入的数据长度
     */
    public synchronized void write(byte[] data, int offset, int size) {
        if (data == null || offset < 0) {
            throw new IllegalArgumentException("buffer is null or pos invalid");
        }
        if (size > data.length) {
            throw new IllegalArgumentException("put buf content length invalid");
        }
        // Free space counts both the consumed head before readPosition and the tail after
        // writePosition.
        if (getFreeSpace() >= size) {
//the free space is big enough
            if (getTailSpace() >= size) {
//the tail space is ok,do not need compact
                System.arraycopy(data, offset, buffer, writePosition, size);
                writePosition += size;
            } else {
//the tail not big enough ,do compact
                compact();
                // After compacting, the tail equals the free space, so this call takes the direct
                // copy branch.
                write(data, offset, size);
            }
        } else {
//re-malloc buf
//1、check enough
            if (size > (maxCapacity - capacity + getFreeSpace())) {
                // maxCapacity - capacity is the room left to grow, and adding the current free
                // space gives the largest write accepted. Example: capacity 32K, ceiling 1024K,
                // 10K free gives a limit of 1002K.
                throw new IllegalArgumentException(
                        "no enough space:" + size + " max Remain");
            }
//2、expand the buf
            expand(size - getFreeSpace());
//3、put buf content
            write(data, offset, size);
        }
    }

    /**
     * 将未读内容移至缓冲区头部。
     */
    private void compact() {
        int dataSize = getReadableSize();
        System.arraycopy(buffer, readPosition, buffer, 0, dataSize);
        readPosition = 0;
        writePosition = dataSize;
    }

    /**
     * 将缓冲区扩充指定的大小。
     *
     * @param size 期望扩展长度
     */
    private void expand(int size) {
        int newCapacity = calculateNewCapacity(size);
        // The write checks above guarantee the needed room fits under the ceiling, so the new
        // capacity covers the request whenever it differs from the old one.
        if (newCapacity == capacity) {
            return;
        }
        byte[] newBuffer = new byte[newCapacity];
        int dataSize = getReadableSize();
        // Both branches move unread bytes to index 0; with nothing unread the copy is skipped.
        if (dataSize == 0) {
            readPosition = 0;
            writePosition = 0;
            buffer = newBuffer;
            capacity = newCapacity;
        } else {
            System.arraycopy(buffer, readPosition, newBuffer, 0, dataSize);
            readPosition = 0;
            writePosition = dataSize;
            buffer = newBuffer;
            capacity = newCapacity;
        }
    }

    /**
     * 计算自增范围。
     *
     * @param size 欲添加内容的长度
     */
    private int calculateNewCapacity(int size) {
        int result = capacity;
        // Growth is half the current capacity or the requested amount, whichever is larger, capped
        // at maxCapacity. Example: at 32K, needing 4K gives 48K and needing 20K gives 52K; at 800K
        // with a 1024K ceiling, 800K + 400K exceeds it, so the result is 1024K.
        int append = capacity / 2;
        if (capacity + append > maxCapacity) {
            result = maxCapacity;
        } else {
            if (append >= size) {
                result += append;
            } else {
                result += size;
            }
        }
        return result;
    }


    /**
     * 获取可读区长度。
     *
     * @return 可读区长度
     */
    public int getReadableSize() {
        if (writePosition == 0 && readPosition == 0) {
            return 0;
        }
        return writePosition - readPosition;
    }

    /**
     * 获取后空间长度。
     *
     * @return 后空间长度
     */
    private int getTailSpace() {
        return capacity - writePosition;
    }

    /**
     * 获取空闲长度。
     *
     * @return 空闲长度
     */
    private int getFreeSpace() {
        return capacity - getReadableSize();
    }
}
