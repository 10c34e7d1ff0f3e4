package cn.com.jalbevan.base64;

import java.io.IOException;

/**
 * An exception indicating that no more octet streams can be encoded
 * from this character stream.
 */
public class CEStreamExhausted extends IOException {
}
