/*
 * Measures and empties the app's internal and external cache directories. The external one counts
 * only while storage is mounted. Sizes are summed by recursive walks and reported in megabytes
 * with one decimal.
 */
package com.ixtara.weather.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清理（内部缓存和外部缓存目录）
 */
public class DataClearUtils {

    /**
     * 缓存总大小，格式如 "1.2MB"，设置页去掉 "MB" 后按数字解析
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        // Converts bytes to megabytes, rounded half up to one decimal: 1,258,291 bytes is 1.19999…
        // MB and becomes "1.2MB", and an empty cache gives "0.0MB".
        double mb = size / 1024.0 / 1024.0;
        return new BigDecimal(mb).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
    }

    /**
     * 删除内部和外部缓存目录下的所有内容
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null directory (the external cache dir can be null) or a missing path counts as zero
        // bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error or an unreadable path, so such a folder adds
        // nothing.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // 只删除目录里的内容，缓存目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are emptied first so that a directory is already empty when delete is
                // called on it; delete fails on a non-empty directory.
                deleteDir(f);
                f.delete();
            }
        }
    }
}
