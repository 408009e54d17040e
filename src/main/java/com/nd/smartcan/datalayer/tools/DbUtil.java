/*
 * Encrypts cache values and builds the bit flags of the encrypted columns. toEncrypt and toDecrypt
 * share one layout, a 16-byte random IV followed by the cipher text. Both take their key from
 * secretKey, so a value reads back only with the key string it was written with.
 */
package com.nd.smartcan.datalayer.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts cache values with a key derived from the member id (AES, a random IV before the
 * cipher text), and keeps the bit flags that say which columns of a cache row are encrypted: the
 * first column is the highest bit.
 */
public final class DbUtil {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    private DbUtil() {
    }

    public static byte[] toEncrypt(Object data, String key) {
        String text = data == null ? "" : data.toString();
        try {
            byte[] iv = new byte[IV_SIZE];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf puts the IV in the first 16 bytes and grows the array, and the cipher text
            // fills the rest. An empty text is one padding block, so it yields 32 bytes.
            byte[] result = Arrays.copyOf(iv, IV_SIZE + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_SIZE, encrypted.length);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Null when the data was not encrypted with this key.
     */
    public static String toDecrypt(byte[] data, String key) {
        // Data of 16 bytes or fewer has no cipher text after the IV.
        if (data == null || data.length <= IV_SIZE) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(data, 0, IV_SIZE));
            return new String(cipher.doFinal(data, IV_SIZE, data.length - IV_SIZE), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // String.valueOf turns a null key into the text "null", so a key still comes out. The
        // first 16 bytes of the SHA-256 digest make an AES-128 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static int generateEncryptInt(String[] columnNames, Map<String, String> encryptMap) {
        if (columnNames == null || encryptMap == null || encryptMap.isEmpty()) {
            return 0;
        }
        int flags = 0;
        for (String column : columnNames) {
            // Each column shifts the earlier flags left: columns a, b, c with b and c encrypted
            // give 0b011 = 3. An int keeps only the bits of the last 32 columns.
            flags = (flags << 1) | (encryptMap.containsKey(column) ? 1 : 0);
        }
        return flags;
    }

    public static int generateEncryptInt(String[] columnNames, List<String> encryptList) {
        if (columnNames == null || encryptList == null || encryptList.isEmpty()) {
            return 0;
        }
        int flags = 0;
        for (String column : columnNames) {
            flags = (flags << 1) | (encryptList.contains(column) ? 1 : 0);
        }
        return flags;
    }

    /**
     * The flags as a string of length characters, '1' for each encrypted column.
     */
    public static String getEncryptBinaryStr(int length, int flags) {
        // toBinaryString drops leading zeros, so the loop pads back to the column count: length 3
        // with flags 3 gives "11", then "011".
        StringBuilder binary = new StringBuilder(Integer.toBinaryString(flags));
        while (binary.length() < length) {
            binary.insert(0, '0');
        }
        return binary.toString();
    }
}
