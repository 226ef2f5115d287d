package com.obtetro.sandboxdemo.tools;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Describe:下载作品的内容文件
 */
public class DownLoadUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Asynchronous GET; the callback runs on an OkHttp background thread. A URL that cannot be
     * parsed ends in onFailure.
     */
    public static void downloadPageDetail(String url, Callback callback) {
        // HttpUrl.parse returns null for malformed or non-http(s) URLs.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            // onFailure needs a Call, so one is built just to pass along; it is never executed.
            Request dummy = new Request.Builder().url("http://invalid.invalid/").build();
            callback.onFailure(CLIENT.newCall(dummy), new IOException("Bad URL: " + url));
            return;
        }
        Request request = new Request.Builder()
                .url(httpUrl)
                .build();
        CLIENT.newCall(request).enqueue(callback);
    }
}
