// Stand-in for the sign-in and sharing SDK: a share. open() hands the text and the image or link to
// Android's share sheet (ACTION_SEND in a chooser) and reports to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * 分享：文字 + 图片或网页链接
 */
public class ShareAction {

    private final Activity activity;
    private String text;
    private UMImage image;
    private UMWeb web;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open(ShareBoardConfig config) {
        // 系统分享面板不告诉我们选了哪个应用，回调里用列表中的第一个平台
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        if (callback != null) {
            callback.onStart(platform);
        }
        StringBuilder sb = new StringBuilder();
        append(sb, text);
        if (web != null) {
            append(sb, web.getTitle());
            append(sb, web.getDescription());
            append(sb, web.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_TEXT, sb.toString());
        send.setType("text/plain");
        if (image != null && image.getBitmap() != null) {
            // 图片存入系统相册，得到 content:// 地址；失败（如没有存储权限）时只分享文字
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    image.getBitmap(), text, null);
            if (uri != null) {
                send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                send.setType("image/*");
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        try {
            activity.startActivity(Intent.createChooser(send, "分享到"));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    private static void append(StringBuilder sb, String s) {
        if (s != null && !s.trim().isEmpty()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s.trim());
        }
    }
}
