package cn.com.jalbevan.base64;

import java.io.IOException;

/**
 * An exception indicating a failure in Base64 stream encoding, especially
 * a malformatted Base64 stream.
 */
public class CEFormatException extends IOException {
    /**
     * The message s becomes the IOException detail message.
     */
    public CEFormatException(String s) {
        super(s);
    }
}
