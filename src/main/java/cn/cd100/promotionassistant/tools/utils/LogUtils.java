/*
 * Thin wrappers over android.util.Log. The one-argument forms use a fixed app tag, and the
 * two-argument forms take the caller's tag.
 */
package cn.cd100.promotionassistant.tools.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "PromotionAssistant";

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
