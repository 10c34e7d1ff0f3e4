/*
 * Stateless static helpers in matching pairs. encrypt3DES and decrypt3DES convert UTF-8 text to
 * Base64 ciphertext and back through a Cipher that cipher(mode) builds fresh on each call.
 * encoderByMd52String returns a lowercase hex MD5 digest. compress and uncompressToString gzip
 * UTF-8 text and reverse it. Only constants are shared, so calls may come in any order and from
 * any thread.
 */
package cn.com.jalbevan.utils;

import cn.com.jalbevan.base64.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数的加密、验签和压缩：3DES 加密 parm，MD5 签名 sign，gzip 压缩返回结果。
 * Pure Java, so the server uses the same code.
 */
public class CryptValiUtil {

    private static final String ALGORITHM = "DESede";
    /**
     * ECB encrypts each 8-byte block independently, so equal plaintext always gives equal
     * ciphertext. PKCS5 padding adds 1 to 8 bytes; for example, 10 bytes encrypt to 16.
     */
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
    /** The 24-byte 3DES key shared with the server. */
    private static final String KEY = "busTravelParmKey20170901";
    private static final String UTF8 = "UTF-8";

    /**
     * 3des加密：UTF-8 bytes, DESede/ECB/PKCS5Padding, Base64 text.
     */
    public static String encrypt3DES(String data) throws UnsupportedEncodingException {
        byte[] plain = data.getBytes(UTF8);
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(plain));
        } catch (GeneralSecurityException e) {
            // Algorithm errors become unchecked, leaving only the encoding exception declared.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 3des解密，encrypt3DES 的逆运算。
     */
    public static String decrypt3DES(String data) throws GeneralSecurityException, UnsupportedEncodingException {
        // A wrong key or altered data makes doFinal throw a GeneralSecurityException, such as
        // BadPaddingException, to the caller.
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data));
        return new String(plain, UTF8);
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException, UnsupportedEncodingException {
        // A new Cipher per call, because Cipher instances keep state and must not be shared
        // between threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // DESede needs a 24-byte key; the key text is taken as UTF-8 bytes.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(UTF8), ALGORITHM));
        return cipher;
    }

    /**
     * MD5 签名，小写十六进制。charsetName 为 null 时按 UTF-8 取字节。
     */
    public static String encoderByMd52String(String str, String charsetName) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(str.getBytes(charsetName == null ? UTF8 : charsetName));
            // Each of the 16 digest bytes becomes two hex digits, 32 characters in all; byte 0x0a
            // becomes "0a", keeping its leading zero.
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0x0f after the shift drops the sign bits of a negative byte; for
                // example, 0xa5 gives 'a' and then '5'.
                sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * gzip 压缩 UTF-8 文本。
     */
    public static byte[] compress(String str) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(UTF8));
            // close writes the gzip trailer, so the bytes are read only after it.
            gzip.close();
        } catch (IOException e) {
            // A byte array stream does not fail.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * gzip 解压为 UTF-8 文本。
     */
    public static String uncompressToString(byte[] bytes) throws IOException {
        // Input that is not gzip throws an IOException from this constructor.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        try {
            // read returns -1 at the end of the stream; a zero-length read just loops again.
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The text is decoded only after all bytes are collected, so multibyte characters split
        // across buffer reads stay whole.
        return out.toString(UTF8);
    }
}
