package com.nd.smartcan.commons.util.security;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具
 */
class AESUtil {

    private static final String TAG = AESUtil.class.getSimpleName();

    /**
     * default KEY_SIZE of the PBKDF key
     */
    private static final int KEY_SIZE = 16;

    /**
     * separator between the encoded parts
     */
    private static final String SEPARATE = "]";

    /**
     * Default AES Cipher.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS7PADDING";

    /**
     * default ITERATION COUNT of the PBKDF2 key algorithm
     */
    private static final int ITERATION_COUNT = 100;

    /**
     * 这里只做了【对称加密】
     *
     * 返回的数据经过特定处理: <br><br> 返回数据结构固定为 <b [byte数组]>[加密后数据 (byte[])]<br></b>
     * <b [byte数组]>[IV (byte[])]<br></b> <b [byte数组]>[随机salt (byte[])]<br></b>
     *
     *
     * @param password 密码
     * @param data 数据
     * @return 返回加密后的数据
     * @throws SecurityException
     */
    static byte[] encrypt(String password, String data)
            throws SecurityException {
        if (TextUtils.isEmpty(password)) {
            Logger.w(TAG, "password or data should not be empty!");
            throw new SecurityException(SecurityUtil.ERROR_KEY_IS_NULL);
        }

        try {
            // 获得IV
            byte[] iv = retrieveIV();
            // 获得随机salt
            byte[] salt = retrieveSalt(KEY_SIZE);

            // 把key处理成16字节序列.
            byte[] dataEncrypt = encryptData(data.getBytes(),
                    iv, deriveKeySecurely(salt, password, KEY_SIZE));
            byte[] result = (Base64.encode(dataEncrypt) + SEPARATE
                    + Base64.encode(iv) + SEPARATE + Base64.encode(salt))
                    .getBytes();

            return result;
        } catch (NoSuchPaddingException e) {
            Logger.w(TAG, "APF" + e.getMessage());
            throw new SecurityException("NoSuchPaddingException");
        } catch (NoSuchAlgorithmException e) {
            Logger.w(TAG, "APF" + e.getMessage());
            throw new SecurityException("NoSuchAlgorithmException");
        } catch (InvalidKeyException e) {
            Logger.w(TAG, "APF" + e.getMessage());
            throw new SecurityException("InvalidKeyException");
        } catch (InvalidAlgorithmParameterException e) {
            Logger.w(TAG, "APF" + e.getMessage());
            throw new SecurityException("InvalidAlgorithmParameterException");
        } catch (IllegalBlockSizeException e) {
            Logger.w(TAG, "APF" + e.getMessage());
            throw new SecurityException("IllegalBlockSizeException");
        } catch (BadPaddingException e) {
            Logger.w(TAG, "" + e.getMessage());
            throw new SecurityException("BadPaddingException");
        } catch (InvalidKeySpecException e) {
            Logger.w(TAG, "APF" + e.getMessage());
            throw new SecurityException("InvalidKeySpecException");
        }
    }

    /**
     * 这里只做了【对称解密】。如果采用了不同的其他算法，这里也需要修改。 解密时候传递的数据结构要严格按照加密时候的数据结构处理。
     *
     * @param password 密码
     * @param data 数据
     * @return 返回解密后的数据
     * @throws SecurityException
     */
    static byte[] decrypt(String password, byte[] data) throws SecurityException {

        if (TextUtils.isEmpty(password)) {
            Logger.w(TAG, "password or data should not be empty!");
            throw new SecurityException(SecurityUtil.ERROR_KEY_IS_NULL);
        }
        // 预处理数据
        byte[][] dataToDecrypt = retrieveDataToDecrypt(data);
        // 获得解密后的结果
        if ((dataToDecrypt != null)) {
            try {
                byte[] result = decryptData(dataToDecrypt[0],
                        dataToDecrypt[1],
                        deriveKeySecurely(dataToDecrypt[2], password, KEY_SIZE));

                return result;
            } catch (NoSuchPaddingException e) {
                Logger.w(TAG, "APF" + e.getMessage());
                throw new SecurityException("NoSuchPaddingException");
            } catch (NoSuchAlgorithmException e) {
                Logger.w(TAG, "APF" + e.getMessage());
                throw new SecurityException("NoSuchAlgorithmException");
            } catch (InvalidKeyException e) {
                Logger.w(TAG, "APF" + e.getMessage());
                throw new SecurityException("InvalidKeyException");
            } catch (InvalidAlgorithmParameterException e) {
                Logger.w(TAG, "APF" + e.getMessage());
                throw new SecurityException("InvalidAlgorithmParameterException");
            } catch (IllegalBlockSizeException e) {
                Logger.w(TAG, "APF" + e.getMessage());
                throw new SecurityException("IllegalBlockSizeException");
            } catch (BadPaddingException e) {
                Logger.w(TAG, "" + e.getMessage());
                throw new SecurityException("BadPaddingException");
            } catch (InvalidKeySpecException e) {
                Logger.w(TAG, "APF" + e.getMessage());
                throw new SecurityException("InvalidKeySpecException");
            }
        }
        return null;
    }

    /**
     *
     * @param salt 盐
     * @param key 密码
     * @param length 密码长度
     * @return SHA1算法处理后的密码
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    private static SecretKey deriveKeySecurely(byte[] salt, String key, int length)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray(), salt, ITERATION_COUNT, length * 8);

        byte[] b = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(keySpec).getEncoded();

        return new SecretKeySpec(b, "AES");
    }

    /**
     * 获得随机salt
     *
     * @param length random salt 长度
     * @return 返回固定长度字节数组
     */
    private static byte[] retrieveSalt(int length) {
        byte[] salt = new byte[length];

        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        return salt;
    }

    /**
     * 得到IV
     *
     * @return 16字节IV
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     */
    private static byte[] retrieveIV() throws NoSuchPaddingException,
            NoSuchAlgorithmException {
        // 根据不同的加密算法，生成相应长度的IV: 16bytes
        byte[] iv = new byte[Cipher.getInstance(CIPHER_TRANSFORMATION).getBlockSize()];
        SecureRandom randomSecureRandom = new SecureRandom();
        randomSecureRandom.nextBytes(iv);

        return iv;
    }

    /**
     * 预处理加密后的数据(分割)
     * <p>
     * 返回数据结构固定为
     * <p>
     * <b [byte数组]>【加密后数据 (byte[])】<br></b>
     * <b [byte数组]>【IV (byte[])】<br></b>
     * <b [byte数组]>【随机salt (byte[])】<br></b>
     * 只支持这种数据结构
     *
     * @param data 将要解密的byte数组
     * @return
     */
    private static byte [] [] retrieveDataToDecrypt(byte[] data) {

        String [] tmp = new String ( data ).split(SEPARATE);
        if (3 != tmp.length) {
            return null;
        }
        byte [][] result = new byte[][] {
                Base64.decode(tmp[0]),
                Base64.decode(tmp[1]),
                Base64.decode(tmp[2])
        };
        return result;
    }

    /**
     * 对数据加密或解密
     *
     * @param data 对称分组密码算法的原文或密文数据
     * @param key 密钥
     * @param iv 初始化向量
     * @param isEnctypt 加密或解密的标志
     * @return 加密或解密后的数据
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    private static byte[] encryptOrDecrypt(byte[] data, SecretKey key, byte[] iv, boolean isEnctypt)
            throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException {

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        int mode = isEnctypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    /**
     * encryption data
     *
     * @param data 待加密数据
     * @param iv 初始化向量
     * @param key 密钥
     * @return
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     */
    private static byte[] encryptData(byte[] data, byte[] iv, SecretKey key)
            throws NoSuchPaddingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            IllegalBlockSizeException,
            BadPaddingException,
            InvalidAlgorithmParameterException {

        return encryptOrDecrypt(data, key, iv, true);
    }

    /**
     * decryption data
     *
     * @param data encrypted data
     * @param iv 初始化向量
     * @param key 密钥
     * @return
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidAlgorithmParameterException
     */
    private static byte[] decryptData(byte[] data, byte[] iv, SecretKey key)
            throws NoSuchPaddingException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            IllegalBlockSizeException,
            BadPaddingException,
            InvalidAlgorithmParameterException {

        return encryptOrDecrypt(data, key, iv, false);
    }
}
