package com.ixtara.weather.utils;

import android.util.Log;

/**
 * 日志工具类，调试开关打开时才输出
 */
public class AppLogger {
    // 调试开关
    private static final boolean isDebug = true;

    public static void e(String tag, String msg) {
        if (isDebug) {
            // Log.e 不接受 null，例如 t.getMessage() 可能为空
            Log.e(tag, String.valueOf(msg));
        }
    }
}
