/*
 * Computes MD5 digests of strings and files and renders them as lowercase hexadecimal, two
 * characters per byte. Strings are hashed from their UTF-8 bytes, and files are read in 1024-byte
 * chunks. Both public methods are static synchronized, so concurrent callers run one at a time.
 */
package com.nd.sdp.im.common.utils.encrypt;

import com.nd.sdp.im.common.utils.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5算法的工具类，用来获取字符串或文件的hash值。
 */
public final class MD5ArithmeticUtils {

	private MD5ArithmeticUtils() {
	}

	private static final String SHA1_ALGORITHM = "MD5";
	private static final String UTF8 = "UTF-8";

	/**
	 * 获取字符串hash值的方法。
	 * 
	 * @param content
	 * 				字符串
	 * @return 十六进制的hash字符串
	 * @throws NoSuchAlgorithmException
	 */
	public static synchronized String getMd5(String content) throws NoSuchAlgorithmException {
		// Null is hashed as the empty string, so null and "" produce the same digest.
		if (content == null) {
			content = "";
		}

		MessageDigest sha1MessageDigest = MessageDigest.getInstance(SHA1_ALGORITHM);

		try {
			sha1MessageDigest.update(content.getBytes(UTF8));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset, then prints the exception; the digest
			// still completes.
			sha1MessageDigest.update(content.getBytes(Charset.defaultCharset()));
			e.printStackTrace();
		}

		String result = getHashString(sha1MessageDigest.digest());

		return result;
	}

	/**
	 * 将字节数组转换为十六进制字符串。
	 */
	private static String getHashString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder();
		for (byte b : bytes) {
			// Writes the high nibble and then the low nibble, each masked to 0..15; for example,
			// byte 0x0A gives "0a" and byte -1 gives "ff" with no sign extension.
			stringBuilder.append(Integer.toHexString((b >> 4) & 0xf));
			stringBuilder.append(Integer.toHexString(b & 0xf));
		}

		return stringBuilder.toString();
	}

	public static synchronized String getFileEncryptString(File file) throws IOException, NoSuchAlgorithmException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int numRead = 0;
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Loops until read returns -1 at end of file; reads of 0 bytes add nothing to the
			// digest.
			while (numRead != -1) {
				numRead = fis.read(buffer);
				if (numRead > 0) {
					md.update(buffer, 0, numRead);
				}
			}
			return getHashString(md.digest());
		} finally {
			// Runs whether hashing succeeds or throws; fis is still null here if opening the file
			// failed.
			IOUtils.closeSilently(fis);
		}
	}
}
