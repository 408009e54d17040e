/*
 * Converts between byte arrays and short, int and long values in little-endian order (lowest byte
 * first), and between bytes and upper-case hexadecimal text, with helpers to join and copy arrays.
 */
package com.nd.smartcan.commons.util.code;

public class ByteConvertor {
	/**
	 * 将低字节在前的byte数组转换为short
	 */
	public static short bytesToShort(byte[] src) {
		return bytesToShort(src,0);

	}

	public static short bytesToShort(byte[] b ,int start) {
		// Returns -1 when fewer than two bytes remain from start. Each byte is masked with 0xff so
		// its sign is not extended, and {0x34, 0x12} gives 0x1234.
		if(start + 2 > b.length)
			return -1;
		return (short) ((b[start] & 0xff)
				| (b[start + 1] & 0xff) << 8);
	}

	/**
	 * 将低字节在前的byte数组转换为int
	 */
	public static int bytesToInt(byte[] src) {
		return bytesToInt(src,0);
	}

	public static int bytesToInt(byte[] b,int start) {
		if(start + 4 > b.length)
			return -1;
		return (int) ((b[0 + start] & 0xff) | (b[1 + start] & 0xff) << 8
				| (b[2 + start] & 0xff) << 16 | (b[3 + start] & 0xff) << 24);
	}

	/**
	 * 将8位byte数组转换为long
	 */
	public static long bytesToLong(byte[] src) {
		return bytesToLong(src,0);
	}

	public static long bytesToLong(byte[] b,int start) {
		if(start + 8 > b.length)
			return -1;
		// Masking with 0xffL widens each byte to long first, which the shifts of 32 and more need.
		return (long) ((b[0 + start] & 0xffL) | (b[1 + start] & 0xffL) << 8
				| (b[2 + start] & 0xffL) << 16
				| (b[3 + start] & 0xffL) << 24
				| (b[4 + start] & 0xffL) << 32
				| (b[5 + start] & 0xffL) << 40
				| (b[6 + start] & 0xffL) << 48 | (b[7 + start] & 0xffL) << 56);
	}

	
	public static String bytesToHexString(byte[] bs) {
		StringBuffer sb = new StringBuffer(bs.length*2);
		for (int i=0; i<bs.length; i++) {
			// Values below 0x10 get a leading zero so each byte takes two digits: {0x0A,
			// (byte)0xFF} gives "0AFF".
			if ((bs[i] & 0xff) < 0x10) {
				sb.append("0");
			}
			sb.append(Long.toString(bs[i] & 0xff,16).toUpperCase());
		}
		return sb.toString();
	}
	
	
   public static byte[] hexStringToBytes(String str){
	  if(str.length() % 2 == 1)
		  return null;
	   
	  int index = str.indexOf("0x");
	  if(index >= 0)
		  str = str.substring(2,str.length());
	  
	  // Each pair of hex digits becomes one byte: "1AFF" gives {0x1A, (byte)0xFF}, because
	  // byteValue keeps the low eight bits of 255.
	  byte[] ret = new byte[str.length()/2];
	  
	  for (int i = 0 ; i < str.length(); i+=2){
		  ret[i/2] = Integer.decode("0x" + str.substring(i, i+2)).byteValue();
	  }
	  
	  return ret;
   }

   public static byte[] concatAll(byte[] ...bytes) {
	   int len = 0;
	   for (byte[] b : bytes) {
		   len += b.length;
	   }
	   byte result[] = new byte[len];
	   int pos = 0;
	   for(byte[] b : bytes) {
		   System.arraycopy(b, 0, result, pos, b.length);
		   pos += b.length;
	   }
	   return result;
	}
	
	/**
	 * Copy byte
	 */
	public static void copyBytes(byte[] src,byte[] dest,int startPos,int len){
		// Writes into dest from index 0 and stops at the end of src or dest, whichever comes
		// first, so a short source leaves the rest of dest unchanged.
		for(int i = 0; i < len ; i++){
			if(startPos+i >= src.length)
				break;
			if(i >= dest.length)
				break;
			dest[i] = src[startPos+i];
		}
	}
	
	
	/**
	 * 将int转为低字节在前，高字节在后的byte数组
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		// 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, the layout that bytesToInt reads back.
		b[3] = (byte) (n >> 24 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[0] = (byte) (n & 0xff);
		return b;
	}
	
	/***
	 * long到byte[]
	 */
	public static byte[] longToBytes(long i) {
		byte[] targets = new byte[8];
		targets[0] = (byte) (i & 0xff);
		targets[1] = (byte) (i >> 8 & 0xff);
		targets[2] = (byte) (i >> 16 & 0xff);
		targets[3] = (byte) (i >> 24 & 0xff);
		targets[4] = (byte) (i >> 32 & 0xff);
		targets[5] = (byte) (i >> 40 & 0xff);
		targets[6] = (byte) (i >> 48 & 0xff);
		targets[7] = (byte) (i >> 56 & 0xff);
		return targets;
	}
	
    public static byte[] shortToBytes(short s) {  
        byte[] targets = new byte[2];  
        targets[1] = (byte) (s >>> 8 & 0xff);  
        targets[0] = (byte) (s & 0xff);  
        return targets;  
    }  
    
}
