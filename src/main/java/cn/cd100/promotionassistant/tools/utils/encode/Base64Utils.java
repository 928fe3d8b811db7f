/*
 * Wraps a same-package Base64 class to encode UTF-8 text or raw bytes as Base64 strings and to
 * decode Base64 strings back into bytes.
 */
package cn.cd100.promotionassistant.tools.utils.encode;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;

/**
 * base64工具类
 */
public class Base64Utils {

    //编码字符集
    private static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    private static final String TAG = "Base64";

    /**
     * 编码
     *
     * @param source
     * @return
     */
    public static String encodeByString(String source) {
        // Null or empty text yields an empty string without reaching the encoder; other text is
        // encoded from its UTF-8 bytes.
        return !TextUtils.isEmpty(source) ? Base64.encode(source.getBytes(DEFAULT_CHARSET)) : "";
    }

    /**
     * 编码
     *
     * @param source
     * @return
     */
    private static String encodeByByte(byte[] source) {
        return source != null ? Base64.encode(source) : "";
    }

    /**
     * 解码
     *
     * @param source
     * @return
     */
    private static byte[] decode(String source) {
        byte[] bytes;
        if (!TextUtils.isEmpty(source)) {
            byte[] bytes1 = Base64.decode(source);
            // Decoded bytes are read as UTF-8 text and then turned back into bytes with the
            // platform default charset.
            String target = new String(bytes1, DEFAULT_CHARSET);
            bytes = target.getBytes();
        } else {
            bytes = source.getBytes();
        }
        return bytes;
    }


    public static void main(String[] args) {
        // Demo entry point that logs one encoded sample and one decoded sample.
        String target = encodeByByte("admin".getBytes());

        Log.d(TAG, "encode : " + target);

        byte[] source = decode("WlRFSUNUbWF4eWFuZw==");
        Log.d(TAG, "source : " + new String(source));
    }


}
