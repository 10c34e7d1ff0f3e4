package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The PNG images the server hands out: solid-colour advert pictures and the QR code of an
 * exchange code (QR version 1, error correction L, byte mode, mask 0: up to 17 bytes).
 */
class Images {

    static byte[] solid(int width, int height, String color) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.replace("#", ""), 16);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return png(img);
    }

    /** The QR code of text, 8 pixels a module with a 4-module quiet zone. */
    static byte[] qr(String text) {
        boolean[][] m = qrModules(text.getBytes(StandardCharsets.UTF_8));
        int scale = 8;
        int size = (m.length + 8) * scale;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int my = y / scale - 4;
                int mx = x / scale - 4;
                boolean dark = my >= 0 && mx >= 0 && my < m.length && mx < m.length && m[my][mx];
                img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- QR version 1-L (21 x 21, 19 data and 7 error-correction codewords) ----

    private static final int SIZE = 21;

    static boolean[][] qrModules(byte[] text) {
        if (text.length > 17) {
            throw new IllegalArgumentException("QR version 1-L holds 17 bytes");
        }
        // Data codewords: mode 0100, 8-bit count, the bytes, terminator, then pad bytes.
        byte[] data = new byte[19];
        int bit = 0;
        bit = put(data, bit, 0x4, 4);
        bit = put(data, bit, text.length, 8);
        for (byte b : text) {
            bit = put(data, bit, b & 0xff, 8);
        }
        bit = put(data, bit, 0, Math.min(4, 152 - bit));
        for (int i = (bit + 7) / 8, k = 0; i < 19; i++, k++) {
            data[i] = (byte) (k % 2 == 0 ? 0xEC : 0x11);
        }
        byte[] ecc = reedSolomon(data, 7);
        byte[] all = new byte[26];
        System.arraycopy(data, 0, all, 0, 19);
        System.arraycopy(ecc, 0, all, 19, 7);

        boolean[][] m = new boolean[SIZE][SIZE];
        boolean[][] fn = new boolean[SIZE][SIZE];
        for (int i = 0; i < SIZE; i++) {
            set(m, fn, 6, i, i % 2 == 0);
            set(m, fn, i, 6, i % 2 == 0);
        }
        finder(m, fn, 3, 3);
        finder(m, fn, SIZE - 4, 3);
        finder(m, fn, 3, SIZE - 4);
        format(m, fn, 0);   // reserve the format areas before placing the data

        // Zigzag placement from the bottom-right corner, two columns at a time.
        int i = 0;
        for (int right = SIZE - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < SIZE; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? SIZE - 1 - vert : vert;
                    if (!fn[y][x] && i < all.length * 8) {
                        m[y][x] = ((all[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                    }
                }
            }
        }
        // Mask 0: flip where (x + y) is even.
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (!fn[y][x] && (x + y) % 2 == 0) {
                    m[y][x] = !m[y][x];
                }
            }
        }
        // Format bits for level L (01) and mask 0, BCH-coded and masked.
        int dataBits = 1 << 3;
        int rem = dataBits;
        for (int k = 0; k < 10; k++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        format(m, fn, ((dataBits << 10) | rem) ^ 0x5412);
        return m;
    }

    private static int put(byte[] buf, int bit, int value, int len) {
        for (int k = len - 1; k >= 0; k--, bit++) {
            if (((value >>> k) & 1) != 0) {
                buf[bit >>> 3] |= (byte) (0x80 >>> (bit & 7));
            }
        }
        return bit;
    }

    /** Module at column x, row y, marked as a function module. */
    private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
        m[y][x] = dark;
        fn[y][x] = true;
    }

    private static void finder(boolean[][] m, boolean[][] fn, int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int x = cx + dx;
                int y = cy + dy;
                if (x >= 0 && x < SIZE && y >= 0 && y < SIZE) {
                    int d = Math.max(Math.abs(dx), Math.abs(dy));
                    set(m, fn, x, y, d != 2 && d != 4);
                }
            }
        }
    }

    private static void format(boolean[][] m, boolean[][] fn, int bits) {
        for (int i = 0; i <= 5; i++) {
            set(m, fn, 8, i, bit(bits, i));
        }
        set(m, fn, 8, 7, bit(bits, 6));
        set(m, fn, 8, 8, bit(bits, 7));
        set(m, fn, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(m, fn, 14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(m, fn, SIZE - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(m, fn, 8, SIZE - 15 + i, bit(bits, i));
        }
        set(m, fn, 8, SIZE - 8, true);
    }

    private static boolean bit(int x, int i) {
        return ((x >>> i) & 1) != 0;
    }

    /** Reed-Solomon remainder over GF(256) with the polynomial 0x11D. */
    private static byte[] reedSolomon(byte[] data, int degree) {
        byte[] divisor = new byte[degree];
        divisor[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                divisor[j] = (byte) multiply(divisor[j] & 0xff, root);
                if (j + 1 < degree) {
                    divisor[j] ^= divisor[j + 1];
                }
            }
            root = multiply(root, 0x02);
        }
        byte[] result = new byte[degree];
        for (byte b : data) {
            int factor = (b ^ result[0]) & 0xff;
            System.arraycopy(result, 1, result, 0, degree - 1);
            result[degree - 1] = 0;
            for (int i = 0; i < degree; i++) {
                result[i] ^= (byte) multiply(divisor[i] & 0xff, factor);
            }
        }
        return result;
    }

    private static int multiply(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
