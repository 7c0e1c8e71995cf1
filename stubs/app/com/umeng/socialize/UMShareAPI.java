// Stand-in for the sign-in and sharing SDK: the sign-in entry. A platform's "uid" is a stable id
// for that platform on this device (a random id kept in SharedPreferences plus the platform name).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 第三方登录：取平台用户信息
 */
public class UMShareAPI {

    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI instance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context.getApplicationContext());
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        data.put("uid", platform.getName() + "_" + deviceId());
        listener.onComplete(platform, ACTION_GET_INFO, data);
    }

    // 授权在本机直接完成，不经过其他应用，这里没有要接收的结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String deviceId() {
        SharedPreferences sp = context.getSharedPreferences("umeng_stand_in", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
