/*
 * Reads a whole file into memory and returns its bytes as one Base64 string without line breaks,
 * or an empty string after logging if reading fails.
 */
package cn.cd100.promotionassistant.tools.utils;

import cn.cd100.promotionassistant.tools.utils.encode.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {

    //文件内容转 Base64 字符串
    public static String File2StrByBase64(File file) {
        // The buffer is sized once from the file's length on disk.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0, n;
            // A single read may return fewer bytes than asked for, so the loop keeps reading at
            // the offset until the buffer is full or the stream ends.
            while (read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0) {
                read += n;
            }
        } catch (IOException e) {
            LogUtils.e("File2StrByBase64", e.toString());
            return "";
        }
        return Base64.encode(bytes);
    }
}
