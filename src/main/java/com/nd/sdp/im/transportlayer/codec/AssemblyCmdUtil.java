/*
 * Builds outgoing packets in one buffer that every pack method reallocates before resetting the
 * write position. Each packet starts with an 8-byte header: the flag as a short with the high byte
 * first, the byte 3, the op byte, and the payload length as a little-endian int. For example,
 * packMsgUnEncrypt(1, five bytes) gives 13 bytes, 0x44 0x4E 3 1 5 0 0 0, followed by the payload,
 * and callers read it back with getBuf.
 */
package com.nd.sdp.im.transportlayer.codec;

public class AssemblyCmdUtil {
	private int position = 0;
	private byte[] buffer = null;

	public static final int DWFLAG = 0x444E;

	public void setInt(int value) {
		DataNarrow.intToBytes(value, buffer, position);
		position += DataNarrow.INT;
	}

	public void setShort(int value) {
		DataNarrow.shortToBytes(value, buffer, position);
		position += DataNarrow.SHORT;
	}

	public void setString(byte[] bytes) {
		int len = bytes.length;
		System.arraycopy(bytes, 0, buffer, position, len);
		position += len;
	}

	public void setBtye(int value) {
		buffer[position++] = (byte)value;
	}

	/**
	 * Writes only the header and leaves len bytes free, which the caller fills through the
	 * setters.
	 */
	public void msgDataHead(int op,int len) {
		position = 0;
		buffer = new byte[len + DataNarrow.PACKETHEADLEN];
		setShort(DWFLAG);
		setBtye(3);
		setBtye(op);
		setInt(len);
	}

	public void packMsgUnEncrypt(int op, byte[] bytes) {
		position = 0;
		buffer = new byte[bytes.length + DataNarrow.PACKETHEADLEN];
		setShort(DWFLAG);
		setBtye(3);
		setBtye(op);
		setInt(bytes.length);
		setString(bytes);
	}
	
	public void packTransPacket(int op, byte[] bytes) {
		position = 0;
		buffer = new byte[bytes.length + DataNarrow.PACKETHEADLEN];
		setShort(DWFLAG);
		setBtye(3);
		setBtye(op);
		setInt(bytes.length);
		setString(bytes);
	}

	public void packHeardDate(int op) {
		position = 0;
		buffer = new byte[DataNarrow.PACKETHEADLEN];
		setShort(DWFLAG);
		setBtye(3);
		setBtye(op);
		setInt(0);
	}
	
	/**
	 * Replaces the buffer but leaves position where the last write ended.
	 */
	public void setBuf(int length){
		buffer = new byte[length];
	}
	
	public byte[] getBuf() {
		return buffer;
	}
}
