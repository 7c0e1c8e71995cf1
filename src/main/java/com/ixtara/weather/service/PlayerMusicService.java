/*
 * Keeps a looping silent clip playing for as long as the service lives. onCreate builds the player
 * once, each start command resumes it only if it is stopped, and onDestroy releases it.
 * START_STICKY asks the system to recreate the service after it is killed.
 */
package com.ixtara.weather.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.ixtara.weather.R;

/**
 * 后台循环播放一段无声音频，保持进程存活，便于定时提醒和刷新
 */
public class PlayerMusicService extends Service {
    /**
     * Null when creation failed or after onDestroy; every use checks for null first.
     */
    private MediaPlayer mMediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // 解码失败时 MediaPlayer.create 返回 null
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.silent);
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重复启动时不会重新开始播放
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
