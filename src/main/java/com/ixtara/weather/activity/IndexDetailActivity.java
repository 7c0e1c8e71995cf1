/*
 * Shows the detail page for one weather index passed in through the launching Intent, together
 * with today's weather, temperature and sunrise and sunset times taken from a second serialized
 * bean. initVariables reads both extras. initViews fills the bound views from them and picks a
 * background image and explanatory text through showBg and setCoatBg. setEventClick wires the back
 * button and a share button. Sharing renders the scroll view into a bitmap with getBitmapByView
 * and hands it to the Umeng share board, which reports the outcome to shareListener as a toast.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.ixtara.weather.R;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.DateUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.ScreenUtils;
import com.ixtara.weather.utils.UnitChangeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IndexDetailActivity extends BaseActivity {

    /**
     * The bound view fields are package-visible because IndexDetailActivity_ViewBinding, in the
     * same package, assigns and clears them directly.
     */
    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.iv_index_bg)
    ImageView indexBg;
    @BindView(R.id.tv_index_level)
    TextView indexLevel;
    @BindView(R.id.tv_weather)
    TextView weather;
    @BindView(R.id.tv_temperature)
    TextView temperature;
    @BindView(R.id.tv_index_content)
    TextView indexContent;
    @BindView(R.id.tv_xiaobaike)
    TextView xiaobaike;
    @BindView(R.id.iv_share_index_detail)
    ImageView share;
    @BindView(R.id.tv_sunrise)
    TextView sunrise;
    @BindView(R.id.tv_sunset)
    TextView sunset;
    @BindView(R.id.sv_content)
    ScrollView svContent;

    /**
     * Both beans stay null when the Intent lacks the extra, and initViews then skips the matching
     * section.
     */
    private MainWeatherBean.IndexBean indexBean = null;
    private MainWeatherBean mainWeatherBean = null;
    private Context mContext;
    /**
     * Uses the default locale and time zone; parse(String) accepts trailing text after the date,
     * so only the leading year-month-day part has to match this pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void initVariables() {
        // The caller must put the extras under exactly the keys "IndexBean" and "MainWeatherBean",
        // or they are read as null.
        indexBean = (MainWeatherBean.IndexBean) getIntent().getSerializableExtra("IndexBean");
        mainWeatherBean = (MainWeatherBean) getIntent().getSerializableExtra("MainWeatherBean");
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_index_detail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // mContext is first set here, so the toasts in shareListener and the density lookups in
        // getBitmapByView depend on initViews having run.
        mContext = this;

        if (indexBean != null) {
            actName.setText(indexBean.getIndex_type_desc());
            indexLevel.setText(indexBean.getIndex_level());
            indexContent.setText(indexBean.getIndex_content());
            // showBg reads indexBean again without a check, so it is called only inside this null
            // guard.
            showBg();
        }

        if (mainWeatherBean != null) {
            MainWeatherBean.CurrentBean current = mainWeatherBean.getCurrent();
            List<MainWeatherBean.ForecastBean> forecast = mainWeatherBean.getForecast();
            weather.setText("天气:  " + current.getWeather_desc());
            // Any setting other than the one equal to the centigrade name from
            // ResourcesUtils.findNameById falls through to the Fahrenheit branch.
            String currentTemperture = Constants.CURRENT_TEMPERATURE;
            if (currentTemperture.equals(ResourcesUtils.findNameById(mContext, R.string.centigrade_degree))) {
                temperature.setText("温度:  " + current.getTemperature() + "℃");
            } else {
                temperature.setText("温度:  " + UnitChangeUtils.getFahrenheit(mContext,
                        current.getTemperature()) + "℉");
            }
            // Today is taken from the device clock and compared with each parsed forecast date
            // through DateUtils.isSameDate.
            Date date = Calendar.getInstance().getTime();
            for (int i = 0; i < forecast.size(); i++) {
                String forecasttime = forecast.get(i).getForecasttime();
                try {
                    // A forecast time that fails to parse is logged in the catch below and
                    // skipped, so the loop goes on to the next entry.
                    if (DateUtils.isSameDate(sdf.parse(forecasttime), date)) {
                        String sunrise_sunset = forecast.get(i).getSunrise_sunset();
                        // The field holds sunrise and sunset joined by a pipe: "06:12|18:40" gives
                        // sunrise "06:12" and sunset "18:40". The pipe is escaped because split
                        // takes a regular expression.
                        String sunriseTime = sunrise_sunset.split("\\|")[0];
                        String sunsetTime = sunrise_sunset.split("\\|")[1];
                        sunrise.setText("日出:  " + sunriseTime);
                        sunset.setText("日落:  " + sunsetTime);
                        // Returning stops at the first entry dated today. When no entry matches,
                        // the sunrise and sunset views keep their layout text.
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the category either by a substring of the description or by the type code. It tests
     * the "ct", "yd", "xc" and "uv" groups in that order, so the first match wins. An index of any
     * other kind leaves both the image and the text unchanged.
     */
    private void showBg() {
        if (indexBean.getIndex_type_desc().contains("穿衣") || indexBean.getIndex_type().equals("ct")) {
            setCoatBg(indexBean.getIndex_level());
            xiaobaike.setText("穿衣指数是贴近人们生活的气象指标，在四季不同的季节里，人们会通过不同的天气条件而选择穿衣薄厚，穿衣指数这时候就起到了提醒的作用，提请人们根据天气变化而进行换装，减少疾病的发生，尤其是感冒。");
        } else if (indexBean.getIndex_type_desc().contains("运动") || indexBean.getIndex_type().equals("yd")) {
            // Only these two levels change the image; any other level keeps whatever image the
            // view already shows, while the text below is still set.
            if (indexBean.getIndex_level().equals("较适宜")) {
                indexBg.setImageResource(R.drawable.zhishu_yd_yes);
            } else if (indexBean.getIndex_level().equals("较不宜")) {
                indexBg.setImageResource(R.drawable.zhishu_yd_no);
            }
            xiaobaike.setText("运动指数是考虑气象因素和环境对人体的影响，包括紫外线、风力、气压、温度、光照以及雨雪沙尘等，为广大老百姓提供的是否适宜运动的建议。运动指数分为3级，级数越高，就越不适宜运动。");
        } else if (indexBean.getIndex_type_desc().contains("洗车") || indexBean.getIndex_type().equals("xc")) {
            indexBg.setImageResource(R.drawable.zhishu_xc);
            xiaobaike.setText("洗车指数是指过去12小时和未来48小时有无雨雪天气，路面是否有积雪和泥水，是否容易使汽车溅上泥水，是否有沙尘等天气条件，给广大爱车族提供是否适宜洗车和建议。洗车指数共分为4级，级数越高，就越不适宜洗车。");
        } else if (indexBean.getIndex_type_desc().contains("紫外线") || indexBean.getIndex_type().equals("uv")) {
            indexBg.setImageResource(R.drawable.zhishu_uv);
            xiaobaike.setText("紫外线指数是指一天当中太阳在天空中的位置最高时（也即中午前后），到达地面的太阳光线中紫外线辐射对人体皮肤的可能损伤程度。紫外线指数一般用0－15表示。通常规定，夜间紫外线指数为0，在热带或高原地区、晴天无云时，紫外线最强，指数为15。可见紫外线指数值越大，表示紫外线辐射对人体危害越大，也表示在较短时间内对皮肤的伤害愈强。");
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is drawn from the scroll view at click time, so it captures the
                // values currently shown.
                UMImage image = new UMImage(mContext, getBitmapByView(svContent));
                ShareBoardConfig config = new ShareBoardConfig();
                // 设置指示符显示与否
                config.setIndicatorVisibility(false);
                // The board offers five platforms, sends the app name as text and routes the
                // outcome to shareListener.
                new ShareAction(IndexDetailActivity.this)
                        .withMedia(image)
                        .withText(getResources().getString(R.string.app_name))
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                                , SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .open(config);
            }
        });
    }

    // Draws the scroll view's content into a bitmap at least 640dp tall
    public Bitmap getBitmapByView(ScrollView scrollView) {
        // ScrollView allows one direct child, so this sum is that child's full height, including
        // the part scrolled off screen.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // Worked example at density 2.0: the floor is 1280 px, so content 900 px tall yields a
        // 1280 px bitmap, while content 1500 px tall stays 1500.
        if (h < ScreenUtils.getScreenDensity(mContext) * 640) {
            h = (int) (ScreenUtils.getScreenDensity(mContext) * 640);
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The background colour is painted before the view so the area below short content is not
        // transparent.
        canvas.drawColor(getResources().getColor(R.color.app_color_1));
        scrollView.draw(canvas);
        canvas.save();
        canvas.restore();
        return bitmap;
    }


    /**
     * "较舒适", "舒适" and "热" share one image. A level not listed here leaves the image as it was.
     */
    private void setCoatBg(String indexLevel) {
        switch (indexLevel){
            case "寒冷":
                indexBg.setImageResource(R.drawable.zhishu_cy_hanleng);
                break;
            case "较舒适":
            case "舒适":
            case "热":
                indexBg.setImageResource(R.drawable.zhishu_cy_re);
                break;
            case "较冷":
                indexBg.setImageResource(R.drawable.zhishu_cy_jiaoleng);
                break;
            case "冷":
                indexBg.setImageResource(R.drawable.zhishu_cy_leng);
                break;
        }
    }

    /**
     * Created along with the activity, but its toasts use mContext, which is only set in
     * initViews.
     */
    private UMShareListener shareListener = new UMShareListener() {
        // Nothing is shown at start; onResult, onError and onCancel each show a long toast.
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The Throwable's message is appended as is, so a missing message shows as the text
            // "null".
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
