/*
 * Sends HTTP requests asynchronously through one shared OkHttp client, with a 10 s connect timeout
 * and a 20 s read timeout. GET and both POST forms build a Request and hand it to enqueue. enqueue
 * queues the call and returns it so a caller can cancel it. Results reach the Callback on OkHttp's
 * worker threads, not on the main thread.
 */
package cn.cd100.promotionassistant.api;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求客户端，所有请求共用一个 OkHttpClient
 */
public class ApiClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static Call GET(String url, Callback callback) {
        return enqueue(new Request.Builder().url(url).build(), callback);
    }

    public static Call POST(String url, String json, Callback callback) {
        // The JSON text is sent as a UTF-8 application/json body.
        return POST(url, RequestBody.create(JSON, json), callback);
    }

    public static Call POST(String url, RequestBody body, Callback callback) {
        return enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    private static Call enqueue(Request request, Callback callback) {
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }

    //取消所有网络请求
    public static void cancelAll() {
        // Cancels every queued and running call of the shared client at once, including downloads
        // started through GET.
        client.dispatcher().cancelAll();
    }
}
