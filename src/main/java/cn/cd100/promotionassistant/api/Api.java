/*
 * Each server endpoint gets a static method here that takes its address from URLs, sends it
 * through ApiClient as a GET or POST and returns the OkHttp Call, with the reply delivered to the
 * caller's Callback. Most POST methods send a request string the caller has already built; the
 * fragments pass a DefaultIdRequest serialized with GsonHelp. The SMS code request builds a form
 * body here instead. The geocoding request goes to Baidu's public map API with the address in the
 * query string.
 */
package cn.cd100.promotionassistant.api;

import android.net.Uri;

import cn.cd100.promotionassistant.tools.utils.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;

/**
 * 接口
 */

public class Api {
    private static String url = "www.baidu.com";

    //*********百度*************

    /**
     * 地图地址解析
     */
    public static Call qryLocation(String address, Callback callback) {
        // The address is URL-encoded so that spaces, ampersands or Chinese characters cannot split
        // or break the query string.
        String url = "http://api.map.baidu.com/geocoder/v2/?address=" + Uri.encode(address) + "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
        return ApiClient.GET(url, callback);
    }


    //*********我的易家***********

    /**
     * 检查更新版本
     */
    public static Call CheckUpdate(Callback callback) {
        return ApiClient.GET(URLs.getCheckUpdate(), callback);
    }

    /**
     * 用户登录
     */
    public static Call Login(String date, Callback callback) {
        // The login address is logged at warning level before the request is sent.
        LogUtils.w("login", "url = " + URLs.getLogin());
        return ApiClient.POST(URLs.getLogin(), date, callback);
    }

    /**
     * 得到短信验证码
     */
    public static Call GetCheckCode(String type, String userNo, Callback callback) {
        // Unlike the other POST methods, this one sends form fields, not a caller-built string,
        // and the channel id is fixed here.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", userNo);
        formBuilder.add("type", type);
        formBuilder.add("channelId", "PromotionAssistant");
        return ApiClient.POST(URLs.getGetCheckCode(), formBuilder.build(), callback);
    }

    /**
     * 修改用户密码
     */
    public static Call ResetPwd(String date, Callback callback) {
        return ApiClient.POST(URLs.getResetPwd(), date, callback);
    }

    /**
     * 注册用户
     */
    public static Call Register(String date, Callback callback) {
        return ApiClient.POST(URLs.getRegister(), date, callback);
    }

    /**
     * 查询今日地推订单
     */
    public static Call QryTodayOrder(String date, Callback callback) {
        return ApiClient.POST(URLs.getQryTodayOrder(), date, callback);
    }

    /**
     * 查询订单
     */
    public static Call QryOrder(String date, Callback callback) {
        return ApiClient.POST(URLs.getQryOrder(), date, callback);
    }

    /**
     * 查询店铺
     */
    public static Call QryProShop(String date, Callback callback) {
        return ApiClient.POST(URLs.getProShop(), date, callback);
    }

    /**
     * 查询排名
     */
    public static Call QryRanking(String date, Callback callback) {
        return ApiClient.POST(URLs.getRanking(), date, callback);
    }

    /**
     * 查询账户信息
     */
    public static Call QrySysAccount(String date, Callback callback) {
        return ApiClient.POST(URLs.getSysAccount(), date, callback);
    }

    /**
     * 刷新账户
     */
    public static Call QryRef(String date, Callback callback) {
        return ApiClient.POST(URLs.getQryRef(), date, callback);
    }

}
