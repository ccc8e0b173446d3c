/*
 * Symmetric DES helper. encrypt and decrypt both Base64-decode the KEY constant and build a DES
 * key from it through DESKeySpec and SecretKeyFactory. They then run a Cipher whose output or
 * input travels as Base64 text. initKey separately generates a new random DES key and returns it
 * Base64-encoded; encrypt and decrypt do not consult it.
 */
package com.mk.sdk.thirdparty;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 主要功能:DES编解码工具类
 */
public class DES {

    private static final String KEY = "1234567890123456";

    public static final String ALGORITHM = "DES";
    /**
     * 通过自己的秘钥，对数据进行解密
     *
     * @param data 要解密的数据（encrypt 返回的 Base64 字符串）
     * @return 解密后的数据
     * @throws Exception
     */
    public static String decrypt(String data) throws Exception {
        // DESKeySpec throws InvalidKeyException when given fewer than 8 bytes, and otherwise uses
        // only the first 8.
        Key k = toKey(decryptBASE64(KEY));
        // Only the algorithm is named, so mode and padding are the provider's defaults; encrypt
        // makes the same call so that the two sides match.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, k);
        // The plaintext bytes become text in the platform default charset, the same charset
        // data.getBytes() uses in encrypt.
        return new String(cipher.doFinal(decryptBASE64(data)));
    }

    /**
     * 将Base64字符串解码成字节数组
     *
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decryptBASE64(String key) throws Exception {
        return Base64.decode(key, Base64.DEFAULT);
    }

    /**
     * 通过自己的秘钥，对数据进行加密
     *
     * @param data
     * @return 密文的Base64字符串
     * @throws Exception
     */
    public static String encrypt(String data) throws Exception {
        Key k = toKey(decryptBASE64(KEY));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return encryptBASE64(cipher.doFinal(data.getBytes()));
    }

    //byte Array转成Base64字符串用于生成秘钥
    public static String encryptBASE64(byte[] key) throws Exception {
        // Base64.DEFAULT inserts line breaks and a trailing newline; decoding with DEFAULT skips
        // that whitespace, so values round-trip.
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * 生成秘钥
     *
     * @return
     * @throws Exception
     */
    public static String initKey() throws Exception {
        return initKey(null);
    }

    public static String initKey(String seed) throws Exception {
        SecureRandom secureRandom = null;

        if (seed != null) {
            // A given seed is Base64-decoded and used to seed the SecureRandom; with no seed the
            // generator seeds itself.
            secureRandom = new SecureRandom(decryptBASE64(seed));
        } else {
            secureRandom = new SecureRandom();
        }

        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM);
        kg.init(secureRandom);

        SecretKey secretKey = kg.generateKey();

        return encryptBASE64(secretKey.getEncoded());
    }

    //转化密钥
    private static Key toKey(byte[] key) throws Exception {
        DESKeySpec des = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        return keyFactory.generateSecret(des);
    }
}
