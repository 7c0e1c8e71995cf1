/*
 * Holds one lazily built RequestQueue behind synchronized getters. Whether URLs are rewritten is
 * fixed when the queue is first built, while the target server is read again for each request.
 */
package com.ixtara.weather.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 全局唯一的请求队列（用 application context 创建）。
 * 设置了系统属性 weather.server（如 http://127.0.0.1:8089）时，每个请求保留路径和参数，
 * 协议、主机和端口换成该地址；没有设置时地址原样发出。
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private final Context mAppContext;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // Only the application context is kept, so the singleton does not hold the Activity that
        // first asked for it.
        mAppContext = context.getApplicationContext();
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The property is checked only here: setting it after the queue exists does not change
            // the stack, and clearing it later makes rewrite return URLs unchanged.
            if (TextUtils.isEmpty(System.getProperty("weather.server"))) {
                mRequestQueue = Volley.newRequestQueue(mAppContext);
            } else {
                mRequestQueue = Volley.newRequestQueue(mAppContext, new HurlStack(new HurlStack.UrlRewriter() {
                    @Override
                    public String rewriteUrl(String originalUrl) {
                        return rewrite(originalUrl);
                    }
                }));
            }
        }
        return mRequestQueue;
    }

    // 每次读取属性，地址变了也跟着变
    private static String rewrite(String originalUrl) {
        String server = System.getProperty("weather.server");
        if (TextUtils.isEmpty(server)) {
            return originalUrl;
        }
        try {
            // getFile() 为路径加查询参数
            String file = new URL(originalUrl).getFile();
            return server.replaceAll("/+$", "") + file;
        } catch (MalformedURLException e) {
            // A URL that cannot be parsed is sent unchanged.
            return originalUrl;
        }
    }
}
