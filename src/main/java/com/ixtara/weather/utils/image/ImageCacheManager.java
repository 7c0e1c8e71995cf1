/*
 * Loads network images into ImageViews through a single, lazily created Volley ImageLoader that
 * shares VolleyRequestQueueManager's queue. Each ImageView keeps its current request in its tag,
 * so a new load into the same view cancels the previous one.
 */
package com.ixtara.weather.utils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片加载：先显示默认图，加载成功后显示网络图片，失败显示错误图。
 * 图片缓存在 ImageCacheUtil（内存 + 磁盘），请求走 VolleyRequestQueueManager 的队列。
 */
public class ImageCacheManager {

    private static ImageLoader mImageLoader;

    private static ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Created on first use, so VolleyRequestQueueManager.mRequestQueue must already be set
            // by then.
            mImageLoader = new ImageLoader(VolleyRequestQueueManager.mRequestQueue, new ImageCacheUtil());
        }
        return mImageLoader;
    }

    public static void loadImage(String url, ImageView view, Bitmap defaultImage, Bitmap errorImage) {
        loadImage(url, view, defaultImage, errorImage, 0, 0);
    }

    /**
     * @param maxWidth  最大宽度，0 表示不缩放
     * @param maxHeight 最大高度，0 表示不缩放
     */
    public static void loadImage(String url, final ImageView view, final Bitmap defaultImage,
                                 final Bitmap errorImage, int maxWidth, int maxHeight) {
        // The default image shows at once and stays if the response arrives without a bitmap.
        view.setImageBitmap(defaultImage);
        // 同一个 ImageView 再次加载时取消上一次的请求，旧的结果不会盖住新图片
        if (view.getTag() instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) view.getTag()).cancelRequest();
        }
        view.setTag(getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley can call back immediately with an empty container when the image is not
                // cached; skipping null bitmaps keeps the default image until the real one
                // arrives.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                view.setImageBitmap(errorImage);
            }
        }, maxWidth, maxHeight));
    }
}
