/*
 * Decodes a drawable resource into a Bitmap through the application context, so callers need no
 * Context of their own.
 */
package com.ixtara.weather.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtara.weather.application.WeatherApplication;

/**
 * 图片工具类
 */
public class BitmapUtils {

    /**
     * 从资源解码图片，使用 Application 的 Context
     */
    public static Bitmap getBitmapFromRes(int resId) {
        return BitmapFactory.decodeResource(WeatherApplication.getContext().getResources(), resId);
    }
}
