/*
 * Static helpers that turn byte arrays into hex text and back, read a Java-serialized object from
 * a file or a stream, and read a whole stream into a byte array. Read failures in the object
 * readers are logged and give null instead of an exception.
 */
package com.nd.smartcan.commons.util.security;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * 加解密工具类
 *
 */
public class SecurityUtil {
    private static final String TAG = "SecurityUtil";

    /**
     * AESUtil in this package uses this as the SecurityException message when the password is
     * empty.
     */
    protected static final String ERROR_KEY_IS_NULL = "the key is empty";

    /**
     * 将16进制形式的字符串还原成byte数组
     *
     * @param ss
     * @return
     */
    public static byte[] convertHexString(String ss) {
        byte digest[];
        if (ss == null || ss.equals("")) {
            return null;
        }
        // Each byte takes two characters, so an odd trailing character is dropped; a non-hex pair
        // makes parseInt throw NumberFormatException.
        digest = new byte[ss.length() / 2];
        for (int i = 0; i < digest.length; i++) {
            String byteString = ss.substring(2 * i, 2 * i + 2);
            int byteValue = Integer.parseInt(byteString, 16);
            // For example "0aff" gives 0x0a = 10, then 0xff = 255, which the cast stores as -1.
            digest[i] = (byte) byteValue;
        }

        return digest;
    }

    /**
     * 将byte数组还原成16进制形式的字符串
     *
     * @param bytes
     * @return
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                // Adding 256 maps the signed range -128..-1 to 128..255, so -1 becomes 255 and
                // prints as "ff".
                digital += 256;
            }
            if (digital < 16) {
                // Pads to two digits: byte 10 would otherwise give "a" rather than "0a", which
                // would break the pairing in convertHexString.
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * 从文件中读取对象
     *
     * @param filePath
     * @return Object
     */
    public static Object getObjFromFile(String filePath) {
        FileInputStream input = null;
        ObjectInputStream inputObj = null;
        Object obj = null;
        try {
            input = new FileInputStream(filePath);
            inputObj = new ObjectInputStream(input);
            obj = inputObj.readObject();
            input.close();
        } catch (Exception e) {
            Logger.w(TAG, "APF" + e.getMessage());
        } finally {
            if (inputObj != null) {
                try {
                    inputObj.close();
                } catch (IOException e) {
                    Logger.w(TAG, "APF" + e.getMessage());
                }
            } else if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.w(TAG, "APF" + e.getMessage());
                }
            }
        }

        return obj;
    }

    /**
     * 从流中读取对象
     *
     * @param stream
     * @return Object
     */
    public static Object getObjFromStream(InputStream stream) {
        ObjectInputStream inputObj = null;
        Object obj = null;
        try {
            inputObj = new ObjectInputStream(stream);
            obj = inputObj.readObject();
        } catch (Exception e) {
            Logger.w(TAG, "APF" + e.getMessage());
        } finally {
            // Closing the ObjectInputStream also closes the caller's stream; if its constructor
            // failed, the stream is left open for the caller.
            if (inputObj != null) {
                try {
                    inputObj.close();
                } catch (IOException e) {
                    Logger.w(TAG, "APF" + e.getMessage());
                }
            }
        }

        return obj;
    }

    /**
     * 从InputStream中读取数据
     *
     * @param inputStream
     * @return byte
     * @throws IOException
     */
    public static byte[] getByteFromInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        int len = 0;
        int totalSize = 100;

        byte[] b = new byte[totalSize];
        // Reads in 100-byte chunks until read returns -1 at end of stream; the stream is not
        // closed here and any IOException goes to the caller.
        while ((len = inputStream.read(b, 0, totalSize)) > 0) {
            out.write(b, 0, len);
        }

        return out.toByteArray();
    }
}
