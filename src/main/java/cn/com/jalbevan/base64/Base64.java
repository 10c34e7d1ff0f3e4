/*
 * Converts between bytes and Base64 text: a static table maps each alphabet character to its 6-bit
 * value, encode turns every 3 input bytes into 4 characters, and decode gathers 6-bit values until
 * it has 24 bits and then writes 3 bytes.
 */
package cn.com.jalbevan.base64;

/**
 * Base64 in the standard alphabet (RFC 4648), written out so it also runs below API 26 and on
 * the server. encode gives one line with padding; decode skips line breaks and other characters
 * outside the alphabet and stops at the first '='.
 */
public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * Indexed by character code; -1 marks a character outside the alphabet, which decode skips.
     */
    private static final int[] VALUES = new int[128];

    static {
        for (int i = 0; i < VALUES.length; i++) {
            VALUES[i] = -1;
        }
        for (int i = 0; i < ALPHABET.length; i++) {
            VALUES[ALPHABET[i]] = i;
        }
    }

    public static String encode(byte[] data) {
        // Exact size: 4 characters per started group of 3 bytes, e.g. 4 bytes give (6 / 3) * 4 =
        // 8.
        StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            // Masking with 0xff turns Java's signed bytes into 0 to 255 before shifting.
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            sb.append(ALPHABET[b0 >> 2]);
            sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            // A missing second or third byte yields '='; a single byte 0x4D gives indexes 19 and
            // 16, so it encodes as "TQ==".
            sb.append(i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            sb.append(i + 2 < data.length ? ALPHABET[b2 & 0x3f] : '=');
        }
        return sb.toString();
    }

    public static byte[] decode(String text) {
        byte[] buf = new byte[text.length() * 3 / 4 + 3];
        int len = 0;
        int bits = 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=') {
                break;
            }
            if (c >= 128 || VALUES[c] < 0) {
                continue;
            }
            bits = (bits << 6) | VALUES[c];
            count++;
            if (count == 4) {
                buf[len++] = (byte) (bits >> 16);
                buf[len++] = (byte) (bits >> 8);
                buf[len++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        // Two or three leftover characters carry one or two bytes.
        if (count == 2) {
            // Example: "TQ" gives bits 19 * 64 + 16 = 1232, and 1232 >> 4 = 77.
            buf[len++] = (byte) (bits >> 4);
        } else if (count == 3) {
            buf[len++] = (byte) (bits >> 10);
            buf[len++] = (byte) (bits >> 2);
        }
        // A single leftover character holds only 6 bits, adds no byte and is dropped.
        byte[] out = new byte[len];
        System.arraycopy(buf, 0, out, 0, len);
        return out;
    }
}
