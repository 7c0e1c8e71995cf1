/*
 * Shows a rainfall detail screen for one city from data passed in the starting Intent, and builds
 * a shareable image of that screen. initVariables reads the extras, initViews fills the text
 * fields, the background image and a nine-point minute chart, and setEventClick wires the back and
 * share buttons. Sharing snapshots the title bar and the scroll content, stacks them vertically,
 * paints the stack over a snapshot of the background image, and hands the result to the share
 * board.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.BitmapUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.ScreenUtils;
import com.ixtara.weather.utils.UnitChangeUtils;
import com.ixtara.weather.utils.image.ImageCacheManager;
import com.ixtara.weather.view.SplineChartView2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RainfallDetailActivity extends BaseActivity {

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.iv_weather_pic)
    ImageView weatherPic;
    @BindView(R.id.tv_rainfall_city)
    TextView city;
    @BindView(R.id.tv_rainfall_update)
    TextView updateTime;
    @BindView(R.id.tv_rainfall_aqi)
    TextView aqi;
    @BindView(R.id.tv_rainfall_temp)
    TextView temperature;
    @BindView(R.id.tv_weather_desc)
    TextView weatherDesc;
    @BindView(R.id.tv_wind_direct)
    TextView windDirect;
    @BindView(R.id.tv_wind_power)
    TextView windPower;

    @BindView(R.id.acv_rainfall)
    SplineChartView2 rainfall;

    @BindView(R.id.iv_rainfall_detail_bg)
    ImageView bg;

    @BindView(R.id.iv_share_rainfall_detail)
    ImageView share;
    @BindView(R.id.sv_content)
    ScrollView svContent;
    @BindView(R.id.ll_title_rd)
    LinearLayout llTitle;

    /**
     * Set in initViews and read by the share listener's toasts and the screen-size helpers, so
     * those depend on initViews having run.
     */
    private Context mContext;

    private CitySearchBean citySearchBean = null;
    private MainWeatherBean mainWeatherBean = null;
    /**
     * Replaced by the Intent extra in initVariables; the chart is drawn only when it holds exactly
     * nine values.
     */
    private List<Double> minutes = new ArrayList<Double>(){};
    private String minutesDesc = "";
    private String imageUrl = null;

    /**
     * Reports the share outcome with a long toast for success, for failure with the throwable's
     * message appended, or for cancel; the start event is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void initVariables() {
        // The extras are read under fixed keys that the starting activity has to use;
        // mainWeatherBean is not passed on its own but taken from the city bean.
        citySearchBean = (CitySearchBean) getIntent().getSerializableExtra("citySearchBean");
        minutes = (List<Double>) getIntent().getSerializableExtra("minutes");
        minutesDesc = getIntent().getStringExtra("minutesDesc");
        mainWeatherBean = citySearchBean.getWeather();
        imageUrl = getIntent().getStringExtra("imageUrl");
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_rainfall_detail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // mContext is assigned first because the unit and resource helpers below take it.
        mContext = this;
        actName.setText(getString(R.string.rainfall_detail));

        // The header fields are filled only when the city carried weather data; otherwise they
        // keep what the layout sets.
        if(null != mainWeatherBean){
            MainWeatherBean.CurrentBean current = mainWeatherBean.getCurrent();
            city.setText(citySearchBean.getName());
            updateTime.setText(current.getPublishTime());
            aqi.setText(aqiLevel(mainWeatherBean.getAir().getAqi()));
            temperature.setText(UnitChangeUtils.getFahrenheit(mContext,current.getTemperature()) + "°");
            weatherDesc.setText(current.getWeather_desc());
            windDirect.setText(current.getWindDirection_desc());
            windPower.setText(UnitChangeUtils.getWindPower(mContext,current.getWindForce()));
            // The icon is looked up by drawable name, so weather code 7 becomes the name "d7".
            weatherPic.setImageResource(ResourcesUtils.getDrableId(mContext,"d"+current.getWeather()));
        }

        // The background is fetched only for a non-empty URL, with the default background as both
        // placeholder and error image and the screen size as target size.
        if(StringUtils.isNotEmpty(imageUrl)){
            ImageCacheManager.loadImage(imageUrl, bg, BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default), BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default), ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));
        }

        // The chart takes exactly nine points; any other count leaves it undrawn.
        if(minutes.size() == 9){
            rainfall.chartDataSet(minutes,minutesDesc);
        }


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

                // Builds the share image bottom-up: the title bar bitmap is stacked above the
                // scroll-content bitmap, then that stack is drawn over the background snapshot,
                // and the result takes the stack's size.
                UMImage image = new UMImage(mContext, combineBitmap(createViewBitmap(bg), addBitmap2(createViewBitmap(llTitle), getBitmapByView(svContent))));

                ShareBoardConfig config = new ShareBoardConfig();
                config.setIndicatorVisibility(false);

                // Offers five targets in this order and routes the outcome to shareListener.
                new ShareAction(RainfallDetailActivity.this)
                        .withMedia(image)
                        .withText(getResources().getString(R.string.app_name))
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA)
                        .setCallback(shareListener)
                        .open(config);
            }
        });

    }

    /**
     * Draws background then foreground at the origin onto a new bitmap the size of the foreground,
     * so a larger background is cropped and a smaller one leaves transparent area under the
     * foreground; returns null when background is null. Example: a 1080x1920 background under a
     * 1080x2400 foreground leaves rows 1920 to 2399 showing only the foreground.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }
        int bgWidth = background.getWidth();//背景的长、宽
        int bgHeight = background.getHeight();
        int fgWidth = foreground.getWidth();//前景原本的长、宽
        int fgHeight = foreground.getHeight();
        AppLogger.e("combineBitmap",bgHeight+"__"+fgHeight);

        Bitmap newmap = Bitmap.createBitmap(fgWidth, fgHeight, Bitmap.Config.ARGB_8888);//创建一个前景大小的新bitmap
        Canvas canvas = new Canvas(newmap);
        canvas.drawBitmap(background, 0, 0, null);//在 0，0坐标开始画入bg
        // Marks the foreground as having alpha so its transparent pixels let the background show
        // through.
        foreground.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        canvas.drawBitmap(foreground, 0, 0, paint);//在 0，0坐标开始画入fg

        canvas.save(Canvas.ALL_SAVE_FLAG);//保存
        canvas.restore();//恢复
        return newmap;
    }

    /**
     * Stacks first above second: width is the wider of the two and height their sum, so 1080x200
     * over 1080x2000 gives 1080x2200 with second starting at y=200.
     */
    private Bitmap addBitmap2(Bitmap first, Bitmap second) {
        int width = Math.max(first.getWidth(), second.getWidth());
        int height = first.getHeight() + second.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, 0, first.getHeight(), null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return result;
    }

    /**
     * 将任意一个view生成bitmap
     */
    public Bitmap createViewBitmap(View view){
        //创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Renders the view at its current laid-out size; a view not yet measured has zero width or
        // height, which Bitmap.createBitmap rejects.
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Sizes the bitmap to the summed child heights, with a floor of 640 times the screen density:
     * at density 3 the floor is 1920 px, so 1500 px of content still gives a 1920-px-tall bitmap.
     * ARGB_4444 uses half the memory per pixel of ARGB_8888.
     */
    public Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        h = h < 640*ScreenUtils.getScreenDensity(mContext)? (int) (640*ScreenUtils.getScreenDensity(mContext)):h;
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_4444);//创建对应大小的bitmap h
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * Maps an AQI string to a Chinese level label in bands of up to 50, 51 to 100, 101 to 150, 151
     * to 200, 201 to 300 and above 300; empty or null input gives an empty string. The value is
     * parsed as a float and truncated, so "100.9" falls in the 51 to 100 band, and non-numeric
     * text throws NumberFormatException.
     */
    public String aqiLevel(String aqi) {
        if (TextUtils.isEmpty(aqi)) {
            return "";
        }
        String original = "--";
        int data = Float.valueOf(aqi).intValue();
        if (data <= 50) {
            original = "优";
        } else if (data > 50 && data <= 100) {
            original = "良";
        } else if (data > 100 && data <= 150) {
            original = "轻度污染";
        } else if (data > 150 && data <= 200) {
            original = "中度污染";
        } else if (data > 200 && data <= 300) {
            original = "重度污染";
        } else if (data > 300) {
            original = "严重污染";
        }
        return original;
    }

}
