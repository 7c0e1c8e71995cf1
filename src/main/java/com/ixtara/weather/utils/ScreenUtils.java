/*
 * Reads the density and the display size in pixels from the context's DisplayMetrics, which follow
 * the current configuration, so width and height swap with orientation.
 */
package com.ixtara.weather.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类，宽高单位为px
 */
public class ScreenUtils {

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
