/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using the caller's key and the
 * bytes of the string from getKey as the IV. aesEncrypt and aesDecrypt work on raw bytes and
 * rethrow any checked JCE exception unwrapped through sneakyThrow. getEncryptResult and
 * getDecryptResult wrap them for strings and Base64-encode the ciphertext without line breaks.
 * When the key is empty, both string methods return the content untouched, so a round trip with an
 * empty key gives back the input.
 */
package com.nd.sdp.im.transportlayer.codec;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    /**
     * Every call reads this value for the IV, and CBC init rejects an IV that is not 16 bytes long
     * with InvalidAlgorithmParameterException.
     */
    private static String keyString = "REPLACE_WITH_KEY";

    public static String getKey(){
        return keyString;
    }


    public static byte[] aesEncrypt(byte[] textBytes, String key) {
        // The key's bytes must be 16, 24 or 32 long for AES; any other length makes init throw
        // InvalidKeyException, which is rethrown unchecked.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // the fixed key's bytes (getKey) are used as the IV
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(getKey().getBytes()));
            return cipher.doFinal(textBytes);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException
                | BadPaddingException e) {
            throw sneakyThrow(e);
        }
    }


    public static byte[] aesDecrypt(byte[] textBytes,int index,int length, String key) {
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // the fixed key's bytes (getKey) are used as the IV
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(getKey().getBytes()));
            return cipher.doFinal(textBytes,index, length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException
                | BadPaddingException e) {
            throw sneakyThrow(e);
        }
    }

    public static String getEncryptResult(String content, String key){
        if(TextUtils.isEmpty(content)){
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return content;
        }
        try {
            // Any failure here, a bad key length included, is printed and swallowed, so the caller
            // gets an empty string instead of an exception.
            return Base64.encodeToString(aesEncrypt(content.getBytes(), key), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDecryptResult(String content, String key){
        if(TextUtils.isEmpty(content)){
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return content;
        }
        try {
            byte[] bytes = Base64.decode(content, Base64.NO_WRAP);
            // Unlike encryption, failures here propagate: a malformed Base64 string or a wrong key
            // is printed and then rethrown. Both directions convert with the platform default
            // charset, so the text round-trips only when both sides share it.
            return new String(aesDecrypt(bytes,0,bytes.length, key));
        } catch (Exception e) {
            e.printStackTrace();
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
