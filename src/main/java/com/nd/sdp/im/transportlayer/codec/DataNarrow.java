/*
 * Converts between ints and byte arrays at a given offset, with no bounds handling beyond Java's
 * array index exceptions. Ints are little-endian and shorts big-endian, matching the packet header
 * that AssemblyCmdUtil writes. PACKETHEADLEN is that header's 2+1+1+4 bytes.
 */
package com.nd.sdp.im.transportlayer.codec;

public final class DataNarrow {
	public static final int INT = 4;
	public static final int SHORT = 2;
	public static final int LONG = 8;
	public static final int PACKETHEADLEN = 8;
	
	private DataNarrow() {
	}
	
	public static void intToBytes(int intValue, byte[] bytes, int startIndex) {
		bytes[startIndex] = (byte) (intValue & 0xFF);
		bytes[startIndex + 1] = (byte) ((intValue >> 8) & 0xFF);
		bytes[startIndex + 2] = (byte) ((intValue >> 16) & 0xFF);
		bytes[startIndex + 3] = (byte) ((intValue >> 24) & 0xFF);
	}

	public static int bytesToInt(byte[] bytes, int startIndex) {
		// Each byte is widened as unsigned by adding 256 to negative values, so {0xFF,0,0,0} reads
		// as 255, while a top byte of 0x80 or more yields a negative int.
		return (bytes[startIndex] >= 0 ? (int) bytes[startIndex] : (bytes[startIndex] + 256))
				+ ((bytes[startIndex+1] >= 0 ? (int) bytes[startIndex+1] : (bytes[startIndex+1] + 256)) << 8)
				+ ((bytes[startIndex+2] >= 0 ? (int) bytes[startIndex+2] : (bytes[startIndex+2] + 256)) << 16)
				+ ((bytes[startIndex+3] >= 0 ? (int) bytes[startIndex+3] : (bytes[startIndex+3] + 256)) << 24);
	}
	
	public static int bytesToShort(byte[] bytes, int startIndex) {
		// Reads the high byte first and returns a value from 0 to 65535, never negative.
		return ((bytes[startIndex] >= 0 ? (int) bytes[startIndex] : (bytes[startIndex] + 256)) << 8)
				+ (bytes[startIndex + 1] >= 0 ? (int) bytes[startIndex+1] : (bytes[startIndex+1] + 256));
	}
	
	public static int bytesToByte(byte[] bytes, int startIndex) {
		return bytes[startIndex] >= 0 ? (int) bytes[startIndex] : (bytes[startIndex] + 256);
	}

	public static void shortToBytes(int shortValue, byte[] bytes, int startIndex) {
		bytes[startIndex + 1] = (byte) (shortValue & 0xFF);
		bytes[startIndex] = (byte) ((shortValue >> 8) & 0xFF);
	}
}
