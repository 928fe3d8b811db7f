/*
 * Shared reply envelope from the server: a code where 1 means success, and a message.
 */
package cn.cd100.promotionassistant.base;

/**
 *  公共解析网络返回结果
 */

public class HttpResult {
    public int code; //1 成功

    public String msg;

    public boolean isSuccess() {
        return code == 1;
    }
}
