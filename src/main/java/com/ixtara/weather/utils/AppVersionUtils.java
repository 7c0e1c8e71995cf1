/*
 * Reads this package's versionName from PackageManager and returns an empty string if the package
 * lookup fails.
 */
package com.ixtara.weather.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppVersionUtils {

    /**
     * 当前应用的版本名（manifest 的 versionName）
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get an empty string, never an exception.
            return "";
        }
    }
}
