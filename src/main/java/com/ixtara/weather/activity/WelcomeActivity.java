/*
 * Shows a splash image and then moves to MainActivity, either after a three-second countdown or at
 * once when the skip text is tapped. initViews first shows the image from the path saved by the
 * last successful request. It then registers alarms for every card in Constants.dailyList and
 * Constants.specialList whose getShow is true, and starts the countdown. loadData posts a request
 * for a new image path. On success it loads that path at once and saves it for the next launch.
 * The countdown is cancelled on skip and in onDestroy.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixtara.weather.R;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CommonResultBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.net.HttpUtils;
import com.ixtara.weather.net.VolleyInterface;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.NetUtils;
import com.ixtara.weather.utils.RemindingUtils;
import com.ixtara.weather.utils.ScreenUtils;
import com.ixtara.weather.utils.image.ImageCacheManager;

import org.apache.commons.lang3.StringUtils;

/**
 * 欢迎页 / 启动页(Splash)
 */
public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.iv_show_splash)
    ImageView showSplash;
    @BindView(R.id.tv_wel_next)
    TextView next;

    private Context mContext;
    private SharedPreferences sp;
    /**
     * Single live countdown. It is cancelled wherever the screen leaves early, so onFinish does
     * not start MainActivity a second time.
     */
    private TimeCount time;

    @Override
    protected void initVariables() {
        setAllowFullScreen(true);
        sp = getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;

        // Prefixes the path saved under "bootImg", or an empty string if none is saved. The splash
        // drawable is passed as both the default and the error bitmap, sized to the full screen.
        ImageCacheManager.loadImage(
                "http://backend.example"+sp.getString("bootImg", ""), showSplash,
                getBitmapFromRes(R.drawable.splash), getBitmapFromRes(R.drawable.splash),
                ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));

        // Alarms are registered again on every launch for each shown card, using that card's
        // action, time and reminding id.
        for (CardInfoBean bean: Constants.dailyList) {
            if(bean.getShow()){
                RemindingUtils.setAlarm(mContext, bean.getAction(), bean.getHours(), bean.getMinutes(), bean.getRemindingId());
            }
        }
        for (CardInfoBean bean: Constants.specialList) {
            if(bean.getShow()){
                RemindingUtils.setAlarm(mContext, bean.getAction(), bean.getHours(), bean.getMinutes(), bean.getRemindingId());
                AppLogger.e("onReceive2", bean.getAction());
            }
        }

        // Cancels any earlier timer before replacing it, so only one countdown can reach onFinish.
        if(time != null){
            time.cancel();
        }
        // 3000 ms in total with a tick every 1000 ms. onFinish fires at the end and launches
        // MainActivity.
        time = new TimeCount(3000, 1000);
        time.start();
    }

    @Override
    protected void setEventClick() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown so its onFinish does not open MainActivity again after this
                // click has done so.
                if(time != null){
                    time.cancel();
                }
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                WelcomeActivity.this.finish();
            }
        });
    }

    @Override
    protected void loadData() {
        bootImg();
    }

    private void bootImg() {
        // Without a network, the toast is shown and the image already loaded from the saved path
        // stays in place.
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        // Posts the parameters from Constants.bootImg() with "bootImg" as the request tag. Both
        // callbacks hide the progress dialog first.
        HttpUtils.doPost(
                mContext, "https://api.example/v1/gateway.jhtml", "bootImg",
                Constants.bootImg(), new VolleyInterface(mContext, VolleyInterface.mListener,
                        VolleyInterface.mErrorListtener) {
                    @Override
                    public void onSuccess(String result) {
                        WelcomeActivity.this.hideProgress();
                        AppLogger.e("bootImg", result);
                        imgRequestResultDeal(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        WelcomeActivity.this.hideProgress();
                        WelcomeActivity.this.showToast("启动页图片:" + error.toString());
                        AppLogger.e("error", error.toString());
                    }
                });
    }

    private void imgRequestResultDeal(String result) {
        // The date format only affects date fields, while the payload parsed here is read as a
        // string.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {
            if (!TextUtils.isEmpty(result)) {
                // The response is parsed as CommonResultBean<String>, whose content holds the
                // image path relative to the base URL.
                CommonResultBean<String> commonResultBean = gson.fromJson(result, new TypeToken<CommonResultBean<String>>() {
                }.getType());
                if (Constants.SUCCESS.equals(commonResultBean.getCode())) {
                    // Blank content leaves both the shown image and the saved path unchanged.
                    if(StringUtils.isNotBlank(commonResultBean.getContent())) {
                        ImageCacheManager.loadImage(
                                "http://backend.example"+commonResultBean.getContent(), showSplash,
                                getBitmapFromRes(R.drawable.splash), getBitmapFromRes(R.drawable.splash),
                                ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));
                        // Saves the new path so the next launch shows this image straight away in
                        // initViews, before any request.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("bootImg", commonResultBean.getContent());
                        editor.commit();
                    }
                } else {
                    showToast("启动页图片:" + commonResultBean.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("启动页图片解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * Decodes a new bitmap on each call, so each loadImage call above decodes the drawable twice.
     */
    public Bitmap getBitmapFromRes(int id) {
        return BitmapFactory.decodeResource(mContext.getResources(), id);
    }

    @Override
    protected void onDestroy() {
        // Hides the dialog in case the request is still pending when the screen goes away.
        hideProgress();
        if(time != null){
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner class so it can start activities and update the skip text of the enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            WelcomeActivity.this.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates the remaining time. 2999 ms shows 2, so the label counts
            // down from 2 rather than 3.
            next.setText("跳过" + millisUntilFinished / 1000);
        }
    }
}
