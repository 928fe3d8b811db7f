/*
 * Builds the message shown for an HTTP error by putting the given label in front of a fixed text.
 */
package cn.cd100.promotionassistant.tools.utils;

public class Constants {

    //请求失败（HTTP 错误）时的提示
    public static String getErrorMsg(String what) {
        return what + ": 服务器异常，请稍后再试";
    }
}
