/*
 * Converts between JSON text and objects through one shared Gson instance, which can be reused
 * across calls and threads.
 */
package cn.cd100.promotionassistant.tools.helps;

import com.google.gson.Gson;

/**
 * JSON 与对象互转
 */
public class GsonHelp {

    private static final Gson gson = new Gson();

    public static <T> T toObj(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String toJsonStr(Object obj) {
        return gson.toJson(obj);
    }
}
