// Stand-in for the sign-in and sharing SDK: the callback of a sign-in (platform user info) request.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 授权回调
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    // data 中 "uid" 为该平台下的用户标识
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
