/*
 * Shows one city's weather page: it binds the card views, fills them from the MainWeatherBean kept
 * on the city in the fragment arguments, and fetches fresh weather when needed. onResume and
 * setUserVisibleHint go through updateWeather to weatherSearch. The response reaches
 * searchRequestResultDeal, which stores the weather on the argument city, copies it into the
 * shared Constants city lists and SharedPreferences, and then calls showWeather. Outside callers
 * push located-city data in through reflush and the setters. Scrolling is turned into an
 * "updateBg" broadcast carrying a title bar alpha, and controlCardShow reorders the cards inside
 * their shared parent following Constants.CARD_INTELLIGENT.
 */
package com.ixtara.weather.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixtara.weather.R;
import com.ixtara.weather.activity.CardAndRemindActivity;
import com.ixtara.weather.activity.CommonWebViewActivity;
import com.ixtara.weather.activity.DisasterWarningActivity;
import com.ixtara.weather.activity.IndexDetailActivity;
import com.ixtara.weather.activity.PrecipitationMapActivity;
import com.ixtara.weather.activity.RainfallDetailActivity;
import com.ixtara.weather.adapter.AQIForecastAdapter;
import com.ixtara.weather.adapter.AlertAdapter;
import com.ixtara.weather.adapter.CompleteShowAdapter;
import com.ixtara.weather.adapter.LivingIndexAdapter;
import com.ixtara.weather.adapter.OnItemClickListener;
import com.ixtara.weather.adapter.PresentWeatherConditionsAdapter;
import com.ixtara.weather.adapter.WeatherProspectAdapter;
import com.ixtara.weather.base.BaseFragment;
import com.ixtara.weather.bean.AirParamBean;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.CommonResultBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.bean.WeatherConditionsBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.net.HttpUtils;
import com.ixtara.weather.net.VolleyInterface;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.NetUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.ScreenUtils;
import com.ixtara.weather.utils.UnitChangeUtils;
import com.ixtara.weather.view.MyHorizontalScrollView;
import com.ixtara.weather.view.SplineChartView;
import com.ixtara.weather.view.SunriseSunsetView;
import com.ixtara.weather.view.TwentyFoursHoursWeatherTrendView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 主界面一个城市的天气页，城市放在 arguments 的 "CitySearchBean" 中。
 * 第0页是定位城市，由 MainActivity 的 reflush 填充。
 */
public class WeatherFragment extends BaseFragment {

    @BindView(R.id.rv_weather_prospect)
    RecyclerView weatherProspect;
    @BindView(R.id.rv_present_weather_conditions)
    RecyclerView weatherConditions;
    @BindView(R.id.rv_aqi_data)
    RecyclerView aqiData;
    @BindView(R.id.hsv_hours_view)
    MyHorizontalScrollView hsvHoursView;
    @BindView(R.id.weather_trend)
    TwentyFoursHoursWeatherTrendView2 weatherTrendView;
    @BindView(R.id.rv_fifteen_days_weather)
    RecyclerView fDaysWeather;
    @BindView(R.id.ssv_sun)
    SunriseSunsetView sun;
    @BindView(R.id.ssv_moon)
    SunriseSunsetView moon;
    @BindView(R.id.acv_rainfall)
    SplineChartView rainfall;
    @BindView(R.id.tv_current_temp)
    TextView currentTemp;
    @BindView(R.id.tv_temp_range)
    TextView tempRange;
    @BindView(R.id.tv_update_time)
    TextView updateTime;
    @BindView(R.id.tv_current_weather)
    TextView currentWeather;
    @BindView(R.id.rv_weather_alert)
    RecyclerView weatherAlert;
    @BindView(R.id.ll_add_card)
    LinearLayout addCard;
    @BindView(R.id.tv_air_quality)
    TextView airQuality;
    @BindView(R.id.tv_air_quality_index)
    TextView airIndex;
    @BindView(R.id.current_level_color)
    View currentLevelColor;
    /**
     * Several methods test this field for null to tell whether views are bound before touching any
     * view.
     */
    @BindView(R.id.sv_judge_high)
    PullToRefreshScrollView judgeHigh;
    @BindView(R.id.include_aqi)
    LinearLayout includeAqi;
    @BindView(R.id.ll_living_index)
    LinearLayout llLivingIndex;
    @BindView(R.id.ll_sunrise_moonset)
    LinearLayout llSunriseMoonset;
    @BindView(R.id.ll_present_weather)
    LinearLayout llPresentWeather;
    @BindView(R.id.ll_fifteen_days)
    LinearLayout llFifteenDays;
    @BindView(R.id.ll_hours)
    LinearLayout llHours;
    @BindView(R.id.ll_rainfall)
    LinearLayout llRainfall;
    @BindView(R.id.rv_living_index)
    RecyclerView rvLivingIndex;
    @BindView(R.id.cv_beautiful_video)
    CardView cvBeautifulVideo;
    @BindView(R.id.cv_solar_terms)
    CardView cvSolarTerms;
    @BindView(R.id.tv_current_windpower)
    TextView currentWindForce;
    @BindView(R.id.tv_current_humidity)
    TextView currentHumidity;
    @BindView(R.id.tv_current_aqi)
    TextView currentAqi;
    @BindView(R.id.iv_current_aqi)
    ImageView ivCurrentAqi;
    @BindView(R.id.iv_solar_term)
    ImageView solarTermPic;
    @BindView(R.id.cv_img_speech)
    CardView cvSpeech;
    @BindView(R.id.cv_img_typhoon)
    CardView cvTyphoon;
    @BindView(R.id.iv_speech)
    ImageView ivSpeech;
    @BindView(R.id.tv_aqi_forecast)
    TextView aqiForecast;
    @BindView(R.id.tv_aqi_range)
    TextView aqiRange;
    @BindView(R.id.aqi_forecast_level_color)
    View aqiForecastLevelColor;
    @BindView(R.id.ssv_sunrise_time)
    TextView sunriseTime;
    @BindView(R.id.ssv_sunset_time)
    TextView sunsetTime;
    @BindView(R.id.ssv_moonrise_time)
    TextView moonriseTime;
    @BindView(R.id.ssv_moonset_time)
    TextView moonsetTime;

    /**
     * Endpoint that weatherSearch posts to, with the body built by Constants.weatherSearch.
     */
    private static final String GATEWAY = "https://api.vendor.example/v1/gateway.jhtml";
    // 网页卡片的地址（WebView 不经过 Volley，不受 weather.server 改写）
    private static final String WEB = "http://api.vendor.example/web/";
    // 卡片标识，与 controlCardShow() 中卡片视图的顺序一一对应
    private static final String[] CARD_SIGNS = {"hour24", "day15", "sunrisemoonset", "livingindex", "aqi", "metar", "rainfall"};

    /**
     * Set from getActivity in initViews; every request, intent and preference lookup uses it.
     */
    private Context mContext;
    // 定位坐标 "经度,纬度"，只有定位城市页有
    private String ll = null;
    // 2小时降水（0,15,...,120分钟共9个值）及描述
    private ArrayList<Double> minutes = new ArrayList<>();
    private String minutesDesc = "";
    // 最近一次通知首页的标题栏透明度
    private float lastAlpha = -1;
    /**
     * The same instance parses responses and serialises COMMON_CITYS in saveWeather, so both use
     * this date pattern.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * The city travels in the arguments Bundle, which Android keeps across fragment re-creation;
     * getCity reads it back and reflush replaces it.
     */
    public static WeatherFragment newInstance(CitySearchBean city) {
        WeatherFragment fragment = new WeatherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CitySearchBean", city);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read on every call rather than cached, so a city swapped in by reflush is seen at once.
     */
    private CitySearchBean getCity() {
        return (CitySearchBean) getArguments().getSerializable("CitySearchBean");
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_weather;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = getActivity();
        // The daily forecast is a vertical list; the 15-day, alert and living-index rows scroll
        // sideways; the conditions and pollutant grids have 2 and 3 columns.
        weatherProspect.setLayoutManager(new LinearLayoutManager(mContext));
        fDaysWeather.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        weatherAlert.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvLivingIndex.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        weatherConditions.setLayoutManager(new GridLayoutManager(mContext, 2));
        aqiData.setLayoutManager(new GridLayoutManager(mContext, 3));
        // 横向滚动时24小时走势图跟着调整图标位置
        hsvHoursView.setScrollWatcher(weatherTrendView);
    }

    @Override
    protected void setEventClick() {
        judgeHigh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The city is read when the refresh happens; the refresh ends in
                // searchRequestResultDeal, in onError, or in the no-network branch of
                // weatherSearch.
                String stationId = getCity().getStationId();
                if (StringUtils.isEmpty(stationId)) {
                    // 定位中，没有可刷新的城市
                    judgeHigh.onRefreshComplete();
                    return;
                }
                weatherSearch(stationId);
            }
        });
        // Registered on the inner ScrollView's tree observer; close removes this same listener
        // instance.
        judgeHigh.getRefreshableView().getViewTreeObserver().addOnScrollChangedListener(scrollListener);

        // One listener serves all seven clickable views and tells them apart by identity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == llRainfall) {
                    MainWeatherBean weather = getCity().getWeather();
                    Intent intent = new Intent(mContext, RainfallDetailActivity.class);
                    intent.putExtra("citySearchBean", getCity());
                    intent.putExtra("minutes", minutes);
                    intent.putExtra("minutesDesc", minutesDesc);
                    // bgUrl reads forecast[1] and current, so it is skipped and the extra is null
                    // until weather has loaded.
                    intent.putExtra("imageUrl", weather == null ? null : bgUrl(weather));
                    startActivity(intent);
                } else if (v == rainfall) {
                    startActivity(new Intent(mContext, PrecipitationMapActivity.class));
                } else if (v == addCard) {
                    Intent intent = new Intent(mContext, CardAndRemindActivity.class);
                    intent.putExtra("cardAndRemind", getString(R.string.card_setttings));
                    intent.putExtra("tabName", getString(R.string.card));
                    startActivity(intent);
                } else if (v == cvBeautifulVideo) {
                    openWeb(getString(R.string.weather_video), "video.html");
                } else if (v == cvSolarTerms) {
                    openWeb(getString(R.string.solar_terms), "solarterm.html");
                } else if (v == cvSpeech) {
                    openWeb(getString(R.string.weather_speech), "speech.html");
                } else if (v == cvTyphoon) {
                    openWeb(getString(R.string.typhoon_path), "typhoon.html");
                }
            }
        };
        for (View v : new View[]{llRainfall, rainfall, addCard, cvBeautifulVideo, cvSolarTerms, cvSpeech, cvTyphoon}) {
            v.setOnClickListener(listener);
        }
    }

    @Override
    protected void loadData() {
        // 视图重建时恢复已有的降水数据
        if (minutes.size() == 9) {
            // A list of any other size, such as the empty starting list, is not drawn.
            rainfall.chartDataSet(minutes, minutesDesc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次显示及从设置页返回时，按当前单位和卡片设置重新填充
        MainWeatherBean weather = getCity().getWeather();
        if (weather != null) {
            showWeather(weather);
        }
        // Runs even without weather, so hidden cards follow the current settings.
        controlCardShow();
        // Only the page on screen requests, so pages resumed off screen do not fetch.
        if (getUserVisibleHint()) {
            updateWeather();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 切换到本页后按本页的滚动位置重新通知标题栏
            lastAlpha = -1;
            // This can run before views are bound; onResume then makes the request, since it also
            // checks visibility.
            if (judgeHigh != null) {
                updateWeather();
            }
        }
    }

    @Override
    public void close() {
        if (judgeHigh != null) {
            judgeHigh.getRefreshableView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * 需要更新天气或本城市还没有天气时请求；定位中的城市 stationId 为空，不请求
     */
    private void updateWeather() {
        CitySearchBean city = getCity();
        // Example: with isUpdateWeather false and weather already loaded, nothing is sent; with
        // weather null and a station id set, a request goes out.
        if ((Constants.isUpdateWeather || city.getWeather() == null) && StringUtils.isNotEmpty(city.getStationId())) {
            weatherSearch(city.getStationId());
        }
    }

    /**
     * 定位城市的天气到达后由 MainActivity 调用
     */
    public void reflush(CitySearchBean city) {
        // Later getCity calls, refreshes and updateWeather all use the new city.
        getArguments().putSerializable("CitySearchBean", city);
        // If views are not bound yet, onResume draws this city later from the arguments.
        if (judgeHigh != null && city.getWeather() != null) {
            showWeather(city.getWeather());
        }
    }

    public void setLl(String ll) {
        this.ll = ll;
    }

    /**
     * 调用方传入的是匿名 ArrayList 子类（持有 MainActivity），复制成普通 ArrayList 才能放进 Intent
     */
    public void setMinutes(List<Double> minutes) {
        this.minutes = new ArrayList<>(minutes);
    }

    public void setMinutesDesc(String minutesDesc) {
        this.minutesDesc = minutesDesc;
    }

    public SplineChartView getRainfall() {
        return rainfall;
    }

    /**
     * 按 Constants.CARD_INTELLIGENT 的顺序显示卡片，不在其中的卡片隐藏
     */
    public void controlCardShow() {
        // Returns without doing anything until the views are bound.
        if (llHours == null) {
            return;
        }
        // Index i here matches CARD_SIGNS[i], so a new card has to be added to both arrays at the
        // same position.
        View[] cards = {llHours, llFifteenDays, llSunriseMoonset, llLivingIndex, includeAqi, llPresentWeather, llRainfall};
        List<View> order = new ArrayList<>();
        // The contains check drops duplicate signs; signs that are not in CARD_SIGNS match nothing
        // and are ignored.
        for (CardInfoBean card : Constants.CARD_INTELLIGENT) {
            for (int i = 0; i < CARD_SIGNS.length; i++) {
                if (CARD_SIGNS[i].equals(card.getSigns()) && !order.contains(cards[i])) {
                    order.add(cards[i]);
                }
            }
        }
        // Hidden cards are appended after the shown ones, so order ends up holding all seven
        // views.
        for (View card : cards) {
            card.setVisibility(order.contains(card) ? View.VISIBLE : View.GONE);
            if (!order.contains(card)) {
                order.add(card);
            }
        }
        // 卡片在同一个容器里占的位置不变，按新顺序重新放入
        ViewGroup container = (ViewGroup) llHours.getParent();
        // Example: cards at indices 2 to 8 with settings listing day15 then hour24 put day15 at 2,
        // hour24 at 3 and the five hidden cards at 4 to 8; other children keep their indices.
        List<Integer> slots = new ArrayList<>();
        for (View card : cards) {
            slots.add(container.indexOfChild(card));
        }
        Collections.sort(slots);
        // Removing from the highest index down keeps each lower index valid.
        for (int i = slots.size() - 1; i >= 0; i--) {
            container.removeViewAt(slots.get(i));
        }
        // Adding in ascending slot order puts each card back at an index that one of the removed
        // cards held.
        for (int i = 0; i < slots.size(); i++) {
            container.addView(order.get(i), slots.get(i));
        }
    }

    /**
     * 整个页面（全部滚动内容）的图片，分享时使用；不足一屏按一屏高
     */
    public Bitmap getBitmapByView() {
        ScrollView scrollView = judgeHigh.getRefreshableView();
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            // The summed child heights give the full content height, not only the visible part.
            h += scrollView.getChildAt(i).getHeight();
        }
        // Example: 1200 px of content on a 1920 px screen gives a 1920 px bitmap.
        h = Math.max(h, ScreenUtils.getScreenHeight(mContext));
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        scrollView.draw(new Canvas(bitmap));
        return bitmap;
    }

    // 页面滚动时按滚动距离通知首页标题栏背景透明度（0~255），只处理当前可见页
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // getUserVisibleHint filters out pages that scroll while they are not shown.
            if (judgeHigh == null || !getUserVisibleHint()) {
                return;
            }
            // Example: at density 3 the range is 600 px, scrollY 300 gives alpha 127.5, and
            // anything from 600 px on is capped at 255.
            float range = 200 * ScreenUtils.getScreenDensity(mContext);
            float alpha = Math.min(255f, judgeHigh.getRefreshableView().getScrollY() * 255f / range);
            // The -1 set on page switch is below any alpha from a non-negative scroll, so the next
            // scroll after a switch broadcasts.
            if (alpha != lastAlpha) {
                lastAlpha = alpha;
                Intent intent = new Intent("updateBg");
                intent.putExtra("alpha", alpha);
                mContext.sendBroadcast(intent);
            }
        }
    };

    private void openWeb(String title, String page) {
        Intent intent = new Intent(mContext, CommonWebViewActivity.class);
        intent.putExtra("webviewTitle", title);
        intent.putExtra("loadUrl", WEB + page);
        startActivity(intent);
    }

    /**
     * 背景图地址，与 MainActivity 相同：日出到日落之间用白天图，否则用夜晚图
     */
    private String bgUrl(MainWeatherBean weather) {
        // Each field holds two HH:mm times separated by '|', for example 06:12|18:45.
        String[] sunTimes = weather.getForecast().get(1).getSunrise_sunset().split("\\|");
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        // Zero-padded HH:mm strings sort in time order as text: with 06:12|18:45, 12:00 is day,
        // and 18:45 itself and later count as night.
        boolean day = now.compareTo(sunTimes[0]) >= 0 && now.compareTo(sunTimes[1]) < 0;
        MainWeatherBean.CurrentBean current = weather.getCurrent();
        return "http://backend.vendor.example" + (day ? current.getDayImg() : current.getNightImg());
    }

    // 空气质量指数分级颜色
    private int aqiColor(String aqi) {
        // The value is truncated, so 100.9 becomes 100 and stays in the second band.
        int value = (int) Double.parseDouble(aqi);
        int[] limits = {50, 100, 150, 200, 300};
        int[] colors = {0xFF00E400, 0xFFFFFF00, 0xFFFF7E00, 0xFFFF0000, 0xFF99004C};
        // The first limit at or above the value picks the colour: 120 passes 50 and 100, matches
        // 150 and returns the third colour; anything above 300 falls through to the last colour.
        for (int i = 0; i < limits.length; i++) {
            if (value <= limits[i]) {
                return colors[i];
            }
        }
        return 0xFF7E0023;
    }

    /**
     * 用天气数据填充所有卡片，forecast[1] 为今天
     */
    private void showWeather(final MainWeatherBean weather) {
        MainWeatherBean.CurrentBean current = weather.getCurrent();
        List<MainWeatherBean.ForecastBean> forecast = weather.getForecast();
        // forecast[0] is skipped by the daily list but kept for the trend view, the 15-day adapter
        // and the temperature bounds.
        MainWeatherBean.ForecastBean today = forecast.get(1);
        MainWeatherBean.AirBean air = weather.getAir();
        String windPower = UnitChangeUtils.getWindPower(mContext, current.getWindForce());
        // Computed once and used for both the icon tint and the level swatch.
        int levelColor = aqiColor(air.getAqi());

        // 实况
        currentTemp.setText(UnitChangeUtils.getFahrenheit(mContext, current.getTemperature()) + "°");
        currentWeather.setText(current.getWeather_desc());
        tempRange.setText(UnitChangeUtils.getFahrenheit(mContext, today.getTemperature_am()) + "°/"
                + UnitChangeUtils.getFahrenheit(mContext, today.getTemperature_pm()) + "°");
        updateTime.setText(current.getPublishTime() + " 发布");
        currentWindForce.setText(current.getWindDirection_desc() + " " + windPower);
        currentHumidity.setText("湿度 " + current.getHumidity());
        currentAqi.setText(air.getAqi() + " " + air.getLevel());
        ivCurrentAqi.setColorFilter(levelColor);

        // 预警
        AlertAdapter alertAdapter = new AlertAdapter(mContext, weather.getAlert());
        // The handler reads from the weather captured here; each showWeather call installs a new
        // adapter with its own capture.
        alertAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, DisasterWarningActivity.class);
                intent.putExtra("alert", weather.getAlert().get(position));
                startActivity(intent);
            }
        });
        weatherAlert.setAdapter(alertAdapter);

        // 从今天起的逐日预报、24小时走势
        weatherProspect.setAdapter(new WeatherProspectAdapter(mContext, forecast.subList(1, forecast.size())));
        weatherTrendView.setData(weather.getHourfc(), forecast);

        // 15天高低温曲线，每屏6天
        int highest = Integer.MIN_VALUE;
        int lowest = Integer.MAX_VALUE;
        for (MainWeatherBean.ForecastBean bean : forecast) {
            highest = Math.max(highest, Integer.valueOf(bean.getTemperature_am()));
            lowest = Math.min(lowest, Integer.valueOf(bean.getTemperature_pm()));
        }
        // One sixth of the screen width per day, for example 180 px on a 1080 px wide screen.
        CompleteShowAdapter completeShowAdapter = new CompleteShowAdapter(mContext, forecast, ScreenUtils.getScreenWidth(mContext) / 6);
        completeShowAdapter.setHighestDegree(highest);
        completeShowAdapter.setLowestDegree(lowest);
        completeShowAdapter.setAirForecastBeans(weather.getAir_forecast());
        fDaysWeather.setAdapter(completeShowAdapter);

        // 日出日落、月出月落
        String[] sunTimes = today.getSunrise_sunset().split("\\|");
        String[] moonTimes = today.getMoonrise_moonset().split("\\|");
        sunriseTime.setText(sunTimes[0]);
        sunsetTime.setText(sunTimes[1]);
        moonriseTime.setText(moonTimes[0]);
        moonsetTime.setText(moonTimes[1]);
        sun.setTimes(sunTimes[0], sunTimes[1], false);
        moon.setTimes(moonTimes[0], moonTimes[1], true);

        // 空气质量，明天的空气预报与 forecast[2] 对齐
        airQuality.setText(air.getLevel());
        airIndex.setText(air.getAqi());
        currentLevelColor.setBackgroundColor(levelColor);
        // Index 2 is tomorrow, so at least three entries are needed; with fewer, the tomorrow
        // views keep their earlier text.
        if (weather.getAir_forecast().size() > 2) {
            MainWeatherBean.AirForecastBean tomorrow = weather.getAir_forecast().get(2);
            aqiForecast.setText(tomorrow.getMaxlevel());
            aqiRange.setText(tomorrow.getMinaqi() + "~" + tomorrow.getMaxaqi());
            // Color.parseColor takes the server's colour string, for example in #RRGGBB form.
            aqiForecastLevelColor.setBackgroundColor(Color.parseColor(tomorrow.getMaxbgcolor()));
        }
        // Six pollutants fill the three-column grid as two rows.
        List<AirParamBean> airParams = new ArrayList<>();
        airParams.add(new AirParamBean("PM2.5", air.getPm25()));
        airParams.add(new AirParamBean("PM10", air.getPm10()));
        airParams.add(new AirParamBean("SO2", air.getSo2()));
        airParams.add(new AirParamBean("NO2", air.getNo2()));
        airParams.add(new AirParamBean("CO", air.getCo()));
        airParams.add(new AirParamBean("O3", air.getO3()));
        aqiData.setAdapter(new AQIForecastAdapter(airParams));

        // 天气实况
        List<WeatherConditionsBean> conditions = new ArrayList<>();
        conditions.add(new WeatherConditionsBean("湿度", current.getHumidity(), R.drawable.ic_cond_humidity));
        conditions.add(new WeatherConditionsBean("气压", UnitChangeUtils.getPressureValue(mContext, current.getPressure()), R.drawable.ic_cond_pressure));
        conditions.add(new WeatherConditionsBean("能见度", current.getVisibility() + "km", R.drawable.ic_cond_visibility));
        conditions.add(new WeatherConditionsBean(current.getWindDirection_desc(), windPower, R.drawable.ic_cond_wind));
        weatherConditions.setAdapter(new PresentWeatherConditionsAdapter(conditions));

        // 生活指数，图标按类型取 ic_index_<类型>，没有的用默认图标
        for (MainWeatherBean.IndexBean index : weather.getIndex()) {
            // The drawable is looked up by name, so a type uv looks for ic_index_uv; a result of 0
            // means no such drawable.
            int pic = ResourcesUtils.getDrableId(mContext, "ic_index_" + index.getIndex_type());
            index.setIndex_pic(pic != 0 ? pic : R.drawable.ic_index_default);
        }
        LivingIndexAdapter livingIndexAdapter = new LivingIndexAdapter(mContext, weather.getIndex());
        // Four items fit across the screen width.
        livingIndexAdapter.setItemWidth(ScreenUtils.getScreenWidth(mContext) / 4);
        livingIndexAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, IndexDetailActivity.class);
                intent.putExtra("IndexBean", weather.getIndex().get(position));
                // The detail screen gets the chosen index together with the whole weather object.
                intent.putExtra("MainWeatherBean", weather);
                startActivity(intent);
            }
        });
        rvLivingIndex.setAdapter(livingIndexAdapter);
    }

    /**
     * 获取天气，tag 带上站点，避免与其他页面的请求互相取消
     */
    private void weatherSearch(String stationId) {
        // With no network the refresh is ended here, since no callback will come.
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            judgeHigh.onRefreshComplete();
            return;
        }
        // Both callbacks below call hideProgress, so the progress indicator is always closed.
        showProgress("正在加载数据,请稍后...");
        HttpUtils.doPost(mContext, GATEWAY, "weatherSearch" + stationId, Constants.weatherSearch(stationId), new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("weatherSearch", result);
                // Parsing, storing and ending the refresh all happen in searchRequestResultDeal.
                searchRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                // The response can come while views are not bound, so judgeHigh is checked first.
                if (judgeHigh != null) {
                    judgeHigh.onRefreshComplete();
                }
                showToast("天气查询:" + error.toString());
                AppLogger.e("error", error.toString());
            }
        });
    }

    private void searchRequestResultDeal(String result) {
        try {
            // An empty body shows nothing, but the refresh still ends below.
            if (!TextUtils.isEmpty(result)) {
                // TypeToken keeps the generic type, so content is parsed as a MainWeatherBean.
                CommonResultBean<MainWeatherBean> bean = gson.fromJson(result, new TypeToken<CommonResultBean<MainWeatherBean>>(){}.getType());
                if (Constants.SUCCESS.equals(bean.getCode()) && bean.getContent() != null) {
                    // With the shared flag cleared, pages whose city already has weather stop
                    // refetching until the flag is set again.
                    Constants.isUpdateWeather = false;
                    CitySearchBean city = getCity();
                    // The weather is stored before any drawing, so it is kept even when views are
                    // not bound, and onResume draws it later.
                    city.setWeather(bean.getContent());
                    saveWeather(city);
                    if (judgeHigh != null) {
                        showWeather(city.getWeather());
                    }
                } else {
                    showToast("天气查询:" + bean.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("天气查询数据解析失败，请重试");
            e.printStackTrace();
        }
        // Runs on every path: success, failure message, empty body or exception.
        if (judgeHigh != null) {
            judgeHigh.onRefreshComplete();
        }
    }

    /**
     * 新天气写回同一站点的常用城市和提醒城市，并保存常用城市
     */
    private void saveWeather(CitySearchBean city) {
        // Every common city with the same station gets the weather, not only the first match.
        for (int i = 0; i < Constants.COMMON_CITYS.size(); i++) {
            if (city.getStationId().equals(Constants.COMMON_CITYS.get(i).getStationId())) {
                Constants.COMMON_CITYS.get(i).setWeather(city.getWeather());
                // The city at index 0 of COMMON_CITYS also sets Constants.mainWeatherBean.
                if (i == 0) {
                    Constants.mainWeatherBean = city.getWeather();
                }
            }
        }
        if (Constants.remindingCity != null && city.getStationId().equals(Constants.remindingCity.getStationId())) {
            Constants.remindingCity.setWeather(city.getWeather());
        }
        // The whole list is rewritten as JSON under common_citys in sp_app_data; commit writes
        // synchronously on the calling thread.
        SharedPreferences.Editor editor = mContext.getSharedPreferences("sp_app_data", Context.MODE_PRIVATE).edit();
        editor.putString("common_citys", gson.toJson(Constants.COMMON_CITYS));
        editor.commit();
    }
}
