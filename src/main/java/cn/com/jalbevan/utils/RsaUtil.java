/*
 * Encrypts short texts with an RSA public key and decrypts them with the matching private key,
 * with keys and ciphertext passed as Base64. getPublicKey turns the key text into a key for
 * encrypt; generateKeyPair makes the 1024-bit pair.
 */
package cn.com.jalbevan.utils;

import cn.com.jalbevan.base64.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密密码：客户端用 getParm 下发的公钥（Base64 X.509）加密，服务端用私钥解密。
 * Pure Java, so the server uses the same code.
 */
public class RsaUtil {

    private static final String ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so with a 1024-bit key one encrypt call accepts at most
     * 128 − 11 = 117 bytes of UTF-8 input; longer text makes doFinal throw.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final int KEY_SIZE = 1024;

    /**
     * 由 Base64 编码的 X.509 公钥得到 PublicKey。
     */
    public static PublicKey getPublicKey(String publicKey) throws GeneralSecurityException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(publicKey));
        return KeyFactory.getInstance(ALGORITHM).generatePublic(spec);
    }

    /**
     * 公钥加密 UTF-8 文本，返回 Base64。
     */
    public static String encrypt(PublicKey publicKey, String data)
            throws GeneralSecurityException, UnsupportedEncodingException {
        // A new Cipher is made per call because Cipher objects are not thread-safe and these
        // static methods may run concurrently.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The padding is random, so encrypting the same text twice gives different outputs.
        return Base64.encode(cipher.doFinal(data.getBytes("UTF-8")));
    }

    /**
     * 私钥解密 encrypt 的结果。
     */
    public static String decrypt(PrivateKey privateKey, String data)
            throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
    }

    /**
     * 生成 1024 位密钥对；公钥下发时用 Base64.encode(getPublic().getEncoded())。
     */
    public static KeyPair generateKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(KEY_SIZE);
        return generator.generateKeyPair();
    }
}
