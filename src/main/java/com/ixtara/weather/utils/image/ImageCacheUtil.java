/*
 * Serves as Volley's ImageLoader cache with two layers: a memory LruCache of decoded bitmaps and a
 * DiskLruCache of compressed image files. getBitmap looks in memory first, then on disk, and
 * copies disk hits back into memory. putBitmap always writes to memory, and writes to disk only
 * when the key is not stored there yet. Both caches are static and are replaced by every
 * constructor call, so all instances share whichever caches were built last. Disk entries are
 * keyed by the MD5 hex of the given string.
 */
package com.ixtara.weather.utils.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;
import com.ixtara.weather.application.WeatherApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片双缓存类,采用LruCache作为内存缓存,DiskLruCache作为硬盘缓存
 */
public class ImageCacheUtil implements ImageLoader.ImageCache{
    private String TAG = getClass().getSimpleName();

    /**
     * Both caches are static, so every instance shares them, and each constructor run reassigns
     * them rather than reusing them.
     */
    private static LruCache<String, Bitmap> mLruCache;
    private static DiskLruCache mDiskLruCache;
    //设置硬盘缓存空间大小
    private static final int DISKMAXSIZE = 1024 * 1024 * 10;


     public ImageCacheUtil() {
         //设置LruCache的缓存大小,为应用程序最大可用内存的1/8
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);

         // sizeOf returns bytes, so maxSize is counted in bytes too; for example, a 256 MB heap
         // limit gives a 32 MB memory cache.
         mLruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();//获取每个Bitmap所占内存
            }
        };
         // Passing the version code makes DiskLruCache discard the cache after an app update. One
         // value per key means stream index 0. A failed open is only logged, and images then skip
         // the disk cache.
         try {
             //初始化DiskLrucache,设置缓存文件夹，版本号，每个key对应的值数量,最大缓存大小
             mDiskLruCache = DiskLruCache.open(getDiskCacheDir(WeatherApplication.getContext(), "WeatherOnline"),
                     getAppVersion(WeatherApplication.getContext()),1,DISKMAXSIZE);
         } catch (IOException e) {
             e.printStackTrace();
         }
     }

    /**
     * 获取磁盘缓存文件路径
     * @param context
     * @param uniqueName 缓存文件夹名称
     * @return
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        try {
            // The external cache is chosen when storage is mounted or built in.
            // getExternalCacheDir can still return null, and the resulting NullPointerException is
            // caught below, which falls back to the internal cache directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 获取应用程序版本号
     * @param context 上下文
     * @return App版本号,即VersionCode
     */
    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup throws NameNotFoundException.
        return 1;
    }

    /**
     * Returns null on a miss in both layers, when the disk cache failed to open, or when the
     * stored bytes do not decode. The memory layer uses the raw key, while the disk layer uses its
     * MD5.
     */
    @Override
    public Bitmap getBitmap(String url) {
        //从内存缓存中获取图片
        if (mLruCache.get(url) != null) {
            Log.i(TAG, "从LruCahce获取");
            return mLruCache.get(url);
        }
        //当内存缓存中没有时,则从磁盘缓存中取出
        if (mDiskLruCache == null) {
            return null;
        }
        String key = MD5Utils.md5(url);
        try {
            DiskLruCache.Snapshot cached = mDiskLruCache.get(key);
            if (cached != null) {
                cached.close();
                Bitmap bitmap = null;
                // The first snapshot only proves that the entry exists and is closed at once. A
                // second snapshot is opened for reading; if it comes back null, bitmap stays null
                // and null is returned.
                DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);
                if (snapshot != null) {
                    InputStream is = snapshot.getInputStream(0);
                    bitmap = BitmapFactory.decodeStream(is);//流转bitmap
                    snapshot.close();
                    //当从磁盘缓存中获取到图片后,则添加到内存缓存中去
                    if (bitmap != null) {
                        // Promoting the decoded bitmap lets the next lookup for this key be served
                        // from memory.
                        mLruCache.put(url,bitmap);
                    }
                    Log.i(TAG, "从DiskLruCahce获取");
                }
                return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The memory layer is updated on every call, even when the bitmap is already on disk.
     */
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        //添加到内存缓存中
        mLruCache.put(url,bitmap);
        //添加到磁盘缓存中
        //磁盘缓存的key不能包含特殊字符,故将链接进行MD5处理
        if (mDiskLruCache == null) {
            return;
        }
        String key = MD5Utils.md5(url);
        try {
            //该DiskLruCache缓存中不存在的才添加进去
            DiskLruCache.Snapshot cached = mDiskLruCache.get(key);
            // An existing disk entry is left as it is, but the snapshot must still be closed to
            // release its streams.
            if (cached != null) {
                cached.close();
            } else {
                DiskLruCache.Editor edit = mDiskLruCache.edit(key);
                // edit returns null while another edit of the same key is open, and the disk write
                // is then skipped.
                if (edit != null) {
                    OutputStream os = edit.newOutputStream(0);
                    //根据不同的图片格式调用不同的方法
                    boolean result;
                    // The format comes from the text after the last slash, upper-cased:
                    // ".../icon.png" becomes "ICON.PNG" and is saved as PNG, while anything
                    // without "PNG" is saved as JPEG.
                    String imgType = url.substring(url.lastIndexOf("/")+1).toUpperCase();
                    if(imgType.contains("PNG")){
                        result = bitmap.compress(Bitmap.CompressFormat.PNG,100,os);
                    }else{
                        //默认使用JPEG格式保存图片
                        result = bitmap.compress(Bitmap.CompressFormat.JPEG,100,os);
                    }
                    // The stream is closed before commit so that the written bytes are complete
                    // when the entry is published.
                    os.close();

                    // A failed compress aborts the edit, so no entry is published under this key.
                    if (result) {
                        edit.commit();
                    } else {
                        edit.abort();
                    }
                }
                // flush writes the journal out, so the committed or aborted edit is recorded.
                mDiskLruCache.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
