/*
 * Normalizes a web-service result into a parsed JSON value: already-parsed arrays and objects pass
 * through, other values are read as text and, when they do not start like JSON, are Base64-decoded
 * and uncompressed before parsing.
 */
package cn.com.jalbevan.common;

import cn.com.jalbevan.base64.Base64;
import cn.com.jalbevan.utils.CryptValiUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Turns the envelope's "result" into the org.json JSONArray/JSONObject that DataParse callers cast
 * to. A result sent as compressed text (Base64 of gzip) is unpacked first.
 */
public class GZipUtil {

    public static Object unZip(Object result) throws JSONException, IOException {
        if (result instanceof JSONArray || result instanceof JSONObject) {
            return result;
        }
        // Trimming lets "  [1]" be recognised as JSON; a null result throws here.
        String text = result.toString().trim();
        if (!text.startsWith("[") && !text.startsWith("{")) {
            text = CryptValiUtil.uncompressToString(Base64.decode(text));
        }
        return new JSONTokener(text).nextValue();
    }
}
