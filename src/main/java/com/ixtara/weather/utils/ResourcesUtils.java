/*
 * Looks up resources by name, and names by id, within this app's package through Resources.
 */
package com.ixtara.weather.utils;

import android.content.Context;

/**
 * 资源名与资源id互查
 */
public class ResourcesUtils {

    /**
     * 根据资源id获取资源名，例如 R.string.centigrade_degree → "centigrade_degree"
     */
    public static String findNameById(Context context, int resId) {
        // Only the entry part is returned, without package or type; an unknown id throws
        // Resources.NotFoundException.
        return context.getResources().getResourceEntryName(resId);
    }

    /**
     * 根据名称获取string的id，不存在时返回0
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * 根据名称获取drawable的id，不存在时返回0
     */
    public static int getDrableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
