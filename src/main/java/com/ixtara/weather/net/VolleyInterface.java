/*
 * Wraps a pair of Volley callbacks in one object. Subclasses implement onSuccess and onError, and
 * loadingListener and errorListener each build a new Volley listener that forwards to them.
 */
package com.ixtara.weather.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求回调：调用处用匿名子类实现 onSuccess / onError，HttpUtils 通过 loadingListener() 和
 * errorListener() 把它们交给 Volley。
 * 匿名子类会读取外部的局部变量和字段，所以这里只有私有字段和下面两个静态字段。
 */
public abstract class VolleyInterface {

    // 调用处把这两个静态字段原样传给构造方法
    public static Response.Listener<String> mListener;
    public static Response.ErrorListener mErrorListtener;

    private Context mContext;

    public VolleyInterface(Context context, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        mContext = context;
        // Each construction overwrites the static fields shared by every instance.
        mListener = listener;
        mErrorListtener = errorListener;
    }

    public abstract void onSuccess(String result);

    public abstract void onError(VolleyError error);

    public Response.Listener<String> loadingListener() {
        // Each call returns a new wrapper, and each wrapper forwards to this instance's onSuccess.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccess(response);
            }
        };
    }

    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        };
    }
}
