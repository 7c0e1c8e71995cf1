/*
 * Runs the main weather screen, a pager with one WeatherFragment page per entry in
 * Constants.COMMON_CITYS; page 0 is kept for the device's own position. A single location fix
 * drives a chain of calls: the district or city name goes to citySearch, the first matching
 * station goes to weatherSearch, and that result fills page 0, picks a day or night background and
 * starts the two-hour rainfall request. Pages are added, removed or rebuilt from broadcasts and
 * from the server's saved city list, and the indicator dots are redrawn each time. The static
 * lists in Constants and the field mLastPos are shared by all of these paths, so page indexes must
 * stay aligned with COMMON_CITYS indexes. The file also sets up the repeating refresh alarm and
 * the JobScheduler, and builds a tall screenshot of the current page to share.
 */
package com.ixtara.weather.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.ixtara.weather.R;
import com.ixtara.weather.adapter.WeatherPagerAdapter;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.base.BaseFragmentActivity;
import com.ixtara.weather.bean.CardAndCityBean;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.CommonResultBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.fragment.WeatherFragment;
import com.ixtara.weather.net.HttpUtils;
import com.ixtara.weather.net.VolleyInterface;
import com.ixtara.weather.receiver.WeatherReceiver;
import com.ixtara.weather.service.PlayerMusicService;
import com.ixtara.weather.utils.AMapUtils;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.BitmapUtils;
import com.ixtara.weather.utils.DateUtils;
import com.ixtara.weather.utils.JobSchedulerManager;
import com.ixtara.weather.utils.NetUtils;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.utils.ScreenUtils;
import com.ixtara.weather.utils.image.ImageCacheManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    @BindView(R.id.iv_app_settings)
    ImageView ivAppSettings;
    @BindView(R.id.iv_personal_center)
    ImageView ivPersonalCenter;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.vp_weather)
    ViewPager vpWeather;
    @BindView(R.id.ll_indicators)
    LinearLayout llIndicators;

    @BindView(R.id.ll_main_title)
    LinearLayout llMainTitle;
    @BindView(R.id.ll_download_url)
    LinearLayout llDownloadUrl;
    @BindView(R.id.rl_show_bg)
    RelativeLayout rlShowBg;
    // 展示背景根据天气显示的周边环境变化的图片
    @BindView(R.id.iv_main_bg)
    ImageView showBg;


    /**
     * Set to this activity in initViews; every network helper, dialog and permission request below
     * uses it, so none of them may run before initViews.
     */
    private Context mContext;
    // 主界面天气数据
    private MainWeatherBean mainWeatherBean = null;

    // 默认定位城市
    private CitySearchBean citySearchBean = null;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption locationOption = null;
    // 定位回调监听
    private MyLocationListener myLocationListener = new MyLocationListener();
    /**
     * Filled only by a fix whose district ends in the district suffix; it supplies the "city
     * district" title for page 0 and the one fallback search by city name.
     */
    private AMapLocation currentLocation = null;

    /**
     * Allows exactly one retry of the city search by city name when the district search returns no
     * content; it is cleared before that retry, so the fallback cannot repeat.
     */
    private boolean isLast = true;

    private  WeatherPagerAdapter weatherPagerAdapter;
    /**
     * Index i here must be the page for Constants.COMMON_CITYS.get(i), because onPageSelected and
     * the rebuild code look cities up by page index.
     */
    private List<WeatherFragment> weatherFragments = new ArrayList<>();
    /**
     * Index of the selected page; it starts at 0, which is why initVariables reads the first
     * common city.
     */
    private int mLastPos = 0;
    private CityUpdateReceiver updateReceiver;

    /**
     * Longitude and latitude from the last successful fix, joined as "lon,lat" (for example
     * "116.39,39.90"); while it is null, no rainfall request is sent or retried.
     */
    private String ll = null;

    /**
     * Private preference file shared with the city-list, reminding-city and first-login writes
     * below.
     */
    private SharedPreferences sp;

    // 作业任务调度器
    private JobSchedulerManager mJobManager ;

    @Override
    protected void initVariables() {
        // Opens the preference file before any callback can write to it.
        sp = getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
        // get(0) needs at least one common city, or it throws before the screen is built.
        citySearchBean = Constants.COMMON_CITYS.get(mLastPos);
        // A null first entry leaves both fields null; the initial title is then skipped in
        // initViews.
        if(citySearchBean != null) {
            mainWeatherBean = citySearchBean.getWeather();
        }
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must be set before the fragments, the location client and the indicator dots are
        // created, since all of them use it.
        mContext = this;

        if(citySearchBean != null && StringUtils.isNotEmpty(citySearchBean.getName())) {
            actName.setText(citySearchBean.getName());
        }

        // Creates one page per common city in list order, so page i starts out bound to
        // COMMON_CITYS.get(i).
        for (int i = 0; i < Constants.COMMON_CITYS.size(); i++) {
            weatherFragments.add(WeatherFragment.newInstance(Constants.COMMON_CITYS.get(i)));
        }

        weatherPagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager(), weatherFragments);
        vpWeather.setAdapter(weatherPagerAdapter);
        // mLastPos is still 0 here, which matches addIndicator enabling the first dot.
        vpWeather.setCurrentItem(mLastPos);
        vpWeather.addOnPageChangeListener(new MyPagerListener());
        // 添加底部指示器
        addIndicator();

        // The client is built with the application context and given its listener and options
        // before permissionAndLocation, because requestLocation calls startLocation on it
        // directly.
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(myLocationListener);
        //初始化AMapLocationClientOption对象
        locationOption = getDefaultOption();
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);

        // 当前页面实现定位
        permissionAndLocation();
    }

    @Override
    protected void setEventClick() {
        ivAppSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 has no branch of its own in onActivityResult, but returning
                // still reaches the card refresh posted at the end of that method.
                startActivityForResult(new Intent(mContext,AppSettingsActivity.class),300);
            }
        });

        ivPersonalCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon opens the share flow, not a profile screen: it asks for storage
                // permission and then builds and shares the screenshot.
                reqStorageAndShare();
            }
        });

        actName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1003 result carries the chosen city, and onActivityResult uses it to jump to
                // that city's page.
                startActivityForResult(new Intent(mContext,CityManagerActivity.class), 1003);
            }
        });
    }

    @Override
    protected void loadData() {
        // Targets WeatherReceiver explicitly with the "updateWeather" action; request code 0 and
        // flags 0 make the same PendingIntent be reused on later launches.
        Intent intent = new Intent(this,WeatherReceiver.class);
        intent.setAction("updateWeather");
        PendingIntent sender = PendingIntent.getBroadcast(this,0,intent,0);

        long firstime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // First delivery is 10 000 ms after now on the elapsed-realtime clock, then every 600 000
        // ms (10 minutes), and the alarm can wake the device.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,firstime+10*1000,10*60*1000,sender);

        updateReceiver = new CityUpdateReceiver();
        // Only these three actions reach CityUpdateReceiver, and each one maps to a case in its
        // switch.
        IntentFilter filter=new IntentFilter();
        filter.addAction("addWeather");
        filter.addAction("deleteWeather");
        filter.addAction("updateBg");
        // From API 33 on, a runtime receiver has to declare whether it is exported; this one is
        // registered as not exported, so only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver,filter);
        }

        // The install report waits 30 s after start and only runs while the first-login flag is
        // set; installRequestResultDeal clears and saves the flag on success.
        if(Constants.isFirstLogin){
            // 如果是第一次登录app,则在30s后进行用户安装.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    appInstall();
                }
            },30*1000);
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Only writes the title-height dimension to the log, in whole pixels.
                AppLogger.e("titleHeight",""+(int)MainActivity.this.getResources().getDimension(R.dimen.common_title_height));
            }
        });

        // Logged-in users get their saved cards and cities after 5 s, which leaves time for the
        // location chain to start filling page 0.
        if(WeatherApplication.getInstance().isLogined()){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCardAndCity();
                }
            },5000L);
        }

        // Gets the shared scheduler instance for this context and starts it.
        mJobManager = JobSchedulerManager.getJobSchedulerInstance(this);
        // 开启JobScheduler
        mJobManager.startJobScheduler();
        // 启动后台音乐播放的服务
        startPlayMusicService();
    }

    /**
     * 添加底部指示器
     */
    @SuppressLint("RestrictedApi")
    protected void addIndicator() {
        // Removes the old dots first, so calling this after every change to the page list never
        // stacks duplicate dots.
        llIndicators.removeAllViews();
        int pageCount = 0;
        // A null or empty list leaves pageCount at 0, and the container stays empty.
        if(weatherFragments != null && weatherFragments.size() > 0) {
            pageCount = weatherFragments.size();
        }
        for(int i=0; i<pageCount; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundResource(R.drawable.point_bg);
            // Only the first dot starts enabled; this matches the pager only on page 0, which is
            // why the callers set the pager back to page 0 after rebuilding.
            if(i == 0) {
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Adds a gap of 4 dp after each dot, turned into pixels by density; at density 3.0
            // that is 12 px.
            params.rightMargin = (int) ((4*ScreenUtils.getScreenDensity(mContext)));
            llIndicators.addView(imageView, params);
        }
    }

    /**
     * 获取卡片和常用城市
     */
    private void getCardAndCity(){

        // Checks the network before the progress dialog is shown, so an offline call returns with
        // only a toast.
        if(!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }

        showProgress("正在加载数据,请稍后...");

        // Reads the mobile number from the stored user; this is only called after the logged-in
        // check in loadData.
        UserBean userBean = WeatherApplication.getInstance().getUserBean();

        HttpUtils.doPost(mContext, "https://api.vendor.example/v1/gateway.jhtml", "getCardAndCity", Constants.getCardAndCity(userBean.getMobile()),new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                // The progress dialog is hidden on both success and error, so it cannot stay up
                // after a reply arrives.
                hideProgress();
                AppLogger.e("getCardAndCity",result);

                codeRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("获取卡片和常用城市:" + error.toString());
                AppLogger.e("error", error.toString());
            }

        });
    }

    /**
     * Parses the reply into CommonResultBean<CardAndCityBean>; any parse or runtime error,
     * including a null card or city list, ends in the catch block's toast.
     */
    private void codeRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {

            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<CardAndCityBean> bean = gson.fromJson(result, new TypeToken<CommonResultBean<CardAndCityBean>>(){}.getType());
                // Needs both the success code and content; a success code with empty content
                // changes nothing and shows no message.
                if(Constants.SUCCESS.equals(bean.getCode()) && bean.getContent() != null) {

                    // 处理卡片
                    List<CardAndCityBean.CardBean> cardList = bean.getContent().getCardList();
                    // An empty card list keeps the current card settings instead of clearing them.
                    if(cardList.size() > 0) {
                        getCardList(cardList);
                    }
                    // 处理常用城市
                    List<CardAndCityBean.CityBean> cityList = bean.getContent().getCityList();
                    List<CitySearchBean> searchBeen = new ArrayList<>();

                    // An empty city list leaves the common cities, the saved preference and the
                    // pages as they are.
                    if (cityList.size() > 0)
                    {
                        // 只保留第一个城市，其余城市由服务器返回的列表重建
                        if (Constants.COMMON_CITYS.size() > 1)
                        {
                            searchBeen.addAll(Constants.COMMON_CITYS);
                            Constants.COMMON_CITYS.clear();
                            Constants.COMMON_CITYS.add(searchBeen.get(0));
                        }
                        for (CardAndCityBean.CityBean cityBean : cityList)
                        {
                            CitySearchBean citySearchBean = new CitySearchBean(cityBean.getDisplayName(),cityBean.getName()
                                    ,cityBean.getStationId(),cityBean.getProvince(),cityBean.getCity());

                            // Index 0 of searchBeen is the located city, so matching starts at 1.
                            // A server city with the same stationId as an old entry keeps that
                            // entry's reminding flag and its loaded weather, which avoids
                            // refetching.
                            if (searchBeen.size() > 1)
                            {
                                for (int i = 1; i < searchBeen.size(); i++)
                                {
                                    CitySearchBean searchBean = searchBeen.get(i);
                                    if (searchBean.getStationId().equals(cityBean.getStationId()))
                                    {
                                        citySearchBean.setReminding(searchBean.isReminding());
                                        citySearchBean.setWeather(searchBean.getWeather());
                                    }
                                }
                            }
                            Constants.COMMON_CITYS.add(citySearchBean);
                        }

                        SharedPreferences.Editor editor = sp.edit();
                        // Saves the whole rebuilt list as JSON under "common_citys".
                        editor.putString("common_citys",gson.toJson(Constants.COMMON_CITYS));
                        editor.commit();
                        AppLogger.e("cityResult_put1",gson.toJson(Constants.COMMON_CITYS));

                        // 第一页之后的城市页按新列表重建
                        while (weatherFragments.size() > 1) {
                            weatherFragments.remove(1);
                        }
                        for (int i = 1; i < Constants.COMMON_CITYS.size(); i++) {
                            weatherFragments.add(WeatherFragment.newInstance(Constants.COMMON_CITYS.get(i)));
                        }
                        // The dots are redrawn and the pager is set back to page 0, because
                        // addIndicator only enables the first dot.
                        weatherPagerAdapter.notifyDataSetChanged();
                        addIndicator();
                        vpWeather.setCurrentItem(0);
                    }
                } else {
                    showToast("获取卡片和常用城市:" + bean.getMessage());
                }
            }

        } catch (Exception e) {
            showToast("获取卡片和常用城市解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * 获取分类卡片
     */
    private void getCardList(List<CardAndCityBean.CardBean> cardBeen){

        // Lists the seven cards this client knows: six basic cards and one rainfall card. Each
        // carries a sign string that is matched against the server's card signs.
        List<CardInfoBean> basicCards = new ArrayList<>();
        List<CardInfoBean> aroundCards = new ArrayList<>();

        // 添加基本信息卡片
        basicCards.add(new CardInfoBean(ResourcesUtils.findNameById(WeatherApplication.getContext(),R.string.twenty_fours_hours_forecast),R.drawable.card_settings_hours_weather, getString(R.string.twenty_fours_hours_forecast), "",true, "hour24"));
        basicCards.add(new CardInfoBean(ResourcesUtils.findNameById(WeatherApplication.getContext(),R.string.fifteen_days_tendency),R.drawable.card_settings_days_tendency, getString(R.string.fifteen_days_tendency), "",true, "day15"));
        basicCards.add(new CardInfoBean(ResourcesUtils.findNameById(WeatherApplication.getContext(),R.string.sunset_moonset),R.drawable.card_setttings_sunrise_moonset, getString(R.string.sunset_moonset), "",true, "sunrisemoonset"));
        basicCards.add(new CardInfoBean(ResourcesUtils.findNameById(WeatherApplication.getContext(),R.string.living_index),R.drawable.card_settings_life_index, getString(R.string.living_index), "",true, "livingindex"));
        basicCards.add(new CardInfoBean(ResourcesUtils.findNameById(WeatherApplication.getContext(),R.string.air_quality),R.drawable.card_settings_air_quality, getString(R.string.air_quality), "",true, "aqi"));
        basicCards.add(new CardInfoBean(ResourcesUtils.findNameById(WeatherApplication.getContext(),R.string.present_weather_conditions),R.drawable.card_settings_current_weather, getString(R.string.present_weather_conditions), "",true, "metar"));

        aroundCards.add(new CardInfoBean(ResourcesUtils.findNameById(WeatherApplication.getContext(),R.string.rainfall_forecast),R.drawable.card_settings_rainfall, getString(R.string.rainfall_forecast), "",true, "rainfall"));


        List<CardInfoBean> cardInfoBeen = new ArrayList<>();
        cardInfoBeen.addAll(basicCards);
        cardInfoBeen.addAll(aroundCards);
        // Rebuilt in the server's order: for each server card, the first local card with an equal
        // sign is added. Unknown signs are skipped, and a sign sent twice adds the same card
        // twice.
        Constants.CARD_INTELLIGENT.clear();
        for (CardAndCityBean.CardBean cardBean : cardBeen) {
            for (CardInfoBean cardInfoBean : cardInfoBeen) {
                if(cardBean.getCardSign().equals(cardInfoBean.getSigns())){
                    Constants.CARD_INTELLIGENT.add(cardInfoBean);
                    break;
                }
            }
        }

        // Every known card not picked above goes to the hidden list, in local order. contains can
        // find them because the picked cards are the same instances.
        Constants.CARD_NO_DISPLAY.clear();
        for (int i=0;i<cardInfoBeen.size();i++){
            CardInfoBean cardInfoBean = cardInfoBeen.get(i);
            if (!Constants.CARD_INTELLIGENT.contains(cardInfoBean)){
                Constants.CARD_NO_DISPLAY.add(cardInfoBean);
            }
        }

        // Posted so it runs after the current message, letting the current page apply the new
        // visible and hidden card lists.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((WeatherFragment) weatherPagerAdapter.getItem(mLastPos)).controlCardShow();
            }
        });
    }


    /**
     * 根据天气展示背景
     */
    private void showBackground(MainWeatherBean mainWeatherBean) throws ParseException {
        // The first format reads a forecast date and the second reads a sunrise or sunset time;
        // both use the default locale and time zone.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        // 获取系统当前日期
        Date nowDate = Calendar.getInstance().getTime();

        // An empty forecast list skips the loop, and the background stays as it was.
        List<MainWeatherBean.ForecastBean> forecasts = mainWeatherBean.getForecast();

        MainWeatherBean.CurrentBean current = mainWeatherBean.getCurrent();

        for (int i=0;i<forecasts.size();i++){
            MainWeatherBean.ForecastBean forecast = forecasts.get(i);
            String forecasttime = forecast.getForecasttime();
            String sunrise_sunset = forecast.getSunrise_sunset();
            // sunrise_sunset has the form "sunrise|sunset"; the part before the bar is sunrise and
            // the part after is sunset.
            String sunrissTime = sunrise_sunset.split("\\|")[0];
            String sunsetTime = sunrise_sunset.split("\\|")[1];
            // 判断天气实况时间是否为当天
            if(DateUtils.isSameDate(sdf1.parse(forecasttime),nowDate)){
                // 判断当前时间是属于白天，还是日出日落，还是晚上
                if(DateUtils.isSameHour(sdf2.parse(sunrissTime),nowDate) == 1){
                    // 当前时间属于晚上
                    ImageCacheManager.loadImage("http://backend.vendor.example" + current.getNightImg(), showBg, BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default),BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default));

                }else if(DateUtils.isSameHour(sdf2.parse(sunrissTime),nowDate)<=0 && DateUtils.isSameHour(sdf2.parse(sunsetTime),nowDate) == 1){
                    // 当前时间属于白天
                    ImageCacheManager.loadImage("http://backend.vendor.example" + current.getDayImg(), showBg, BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default),BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default));

                }else if(DateUtils.isSameHour(sdf2.parse(sunsetTime),nowDate)<=0){
                    // 当前时间属于晚上
                    ImageCacheManager.loadImage("http://backend.vendor.example" + current.getNightImg(), showBg, BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default),BitmapUtils.getBitmapFromRes(R.drawable.main_bg_default));

                }

                break;
            }else if(i == forecasts.size()-1){
                // 如果遍历到最后一个还是没有则说明出错，使用本地默认的天气实况背景
                showBg.setImageResource(R.drawable.main_bg_default);
            }
        }
    }

    class MyPagerListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // 当前是第几页
        AppLogger.e("cityResult_showname1",""+i);
            // 让当前页变成enabled为true
            llIndicators.getChildAt(i).setEnabled(true);

            // Looks up the city by page index, which relies on COMMON_CITYS and the page list
            // being in the same order.
            CitySearchBean city = Constants.COMMON_CITYS.get(i);
            AppLogger.e("cityResult_showname",""+i +"__"+city.getName());
            // Page 0 shows "city district" from the last fix when both parts exist; every other
            // page, or page 0 without a usable fix, shows the stored city name.
            if(i == 0 && currentLocation != null && StringUtils.isNotEmpty(currentLocation.getCity()) && StringUtils.isNotEmpty(currentLocation.getDistrict())){
                actName.setText(currentLocation.getCity() + " " + currentLocation.getDistrict());
            }else {
                actName.setText(city.getName());
            }
            // 将enabled图标复位false
            llIndicators.getChildAt(mLastPos).setEnabled(false);
            // 标志位，记录当前的lastPos;
            mLastPos = i;
            // 是否更新城市天气
            if(city.getWeather() == null){
                // A city with no loaded weather raises the shared flag; searchRequestResultDeal
                // clears it after a successful load.
                Constants.isUpdateWeather = true;
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful 1003 result carrying a "citySearch" extra moves the pager; the flag is
        // raised so the target page reloads its weather.
        if(requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            if(data != null) {
                CitySearchBean searchBean = (CitySearchBean) data.getSerializableExtra("citySearch");
                citySearchBean = searchBean;
                Constants.isUpdateWeather = true;
                for(int i=0; i<Constants.COMMON_CITYS.size(); i++) {
                    // Matches by stationId and jumps to the first page found; the 150 ms delay
                    // lets the page change, and mLastPos, settle before that page is marked
                    // visible.
                    if(citySearchBean.getStationId().equals(Constants.COMMON_CITYS.get(i).getStationId())) {
                        vpWeather.setCurrentItem(i);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                weatherPagerAdapter.getItem(mLastPos).setUserVisibleHint(true);
                            }
                        },150);
                        break;
                    }
                }
            }
        }

        // Runs after every result, including the settings screen's 300, so the current page shows
        // the latest card settings.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((WeatherFragment) weatherPagerAdapter.getItem(mLastPos)).controlCardShow();
            }
        });
    }

    private void permissionAndLocation(){

        // Runtime permission checks only exist from API 23; earlier versions start location at
        // once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            List<String> loc_permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                loc_permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                loc_permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(!loc_permissions.isEmpty()){
                // Asks only for the location permissions still missing, with request code 1002.
                // The outcome arrives in onRequestPermissionsResult, which starts location or
                // closes the screen.
                ActivityCompat.requestPermissions((Activity) mContext, loc_permissions.toArray(new String[loc_permissions.size()]), 1002);
            }else {
                requestLocation();
            }
        }else {
            requestLocation();
        }
    }


    private void requestLocation(){
        // Starts one fix, since getDefaultOption sets single-fix mode; the result arrives in
        // MyLocationListener.
        locationClient.startLocation();
    }

    /**
     * 降水预测
     */
    private void getMinutelyForecast(){

        AppLogger.e("mmm","mmmmmm");

        if(!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }

        // Sends the stored "lon,lat" pair as the ll parameter; the reply is parsed by
        // minutelyRequestResultDeal.
        HttpUtils.doGet(mContext, "http://app.forecast.example/getprecipitation?type=forecast&ll="+ll, "getMinutelyForecast", new VolleyInterface(mContext,VolleyInterface.mListener,
                VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                AppLogger.e("getMinutelyForecast",result);
                minutelyRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                AppLogger.e("error", error.toString());
                // On error it tries again every 5 s for as long as ll is set; nothing caps the
                // number of tries.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ll != null)getMinutelyForecast();
                        }
                    },5000);
            }
        });
    }


    /**
     * 解析降水预测结果
     */
    private void minutelyRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").setPrettyPrinting().disableHtmlEscaping().create();

        try {
            if (!TextUtils.isEmpty(result)) {

                // {
                //      "status": "ok",
                //      "result": {"minutely": {"description": "...", "precipitation_2h": ["0.0", "0.0", ... "0.0"]
            //}}
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // Replies whose status is not "ok" are dropped without a message.
                if(StringUtils.isNotEmpty(status) && status.equals("ok")) {

                    JSONObject resultObj = jsonObject.getJSONObject("result");
                    JSONObject minutely = resultObj.getJSONObject("minutely");

                    String description = minutely.getString("description");
                    JSONArray precipitation = minutely.getJSONArray("precipitation_2h");
                    // Reads the two-hour array as strings; each one is later turned into a Double.
                    List<String> pres = gson.fromJson(precipitation.toString(),new TypeToken<List<String>>(){}.getType());
                    List<Double> forecastList = new ArrayList<Double>(){};
                    // Takes nine samples, at minutes 0, 15, 30 … 120. Minute 0 reads index 0, and
                    // minute m reads index m-1 (15 reads 14, and 120 reads 119), so the array
                    // needs at least 120 entries. A shorter array throws and ends in the catch
                    // block.
                    for (int i=0;i<=120;i=i+15){
                        if (i==0) {
                            forecastList.add(Double.valueOf(pres.get(i)));
                        }else if (i<=120){
                            forecastList.add(Double.valueOf(pres.get(i-1)));
                        }
                    }

                    // 降水预测数据收集
                    if (forecastList.size() == 9) {
                        AppLogger.e("data2","enter2");
                        WeatherFragment fragment = (WeatherFragment) weatherPagerAdapter.getItem(0);
                        fragment.setMinutes(forecastList);
                        fragment.setMinutesDesc(description);
                        fragment.getRainfall().chartDataSet(forecastList,description);
                        fragment.getRainfall().invalidate();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 城市搜索
     */
    private void citySearch(final String city){

        if(!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }

        showProgress("正在加载数据,请稍后...");

        HttpUtils.doPost(mContext, "https://api.vendor.example/v1/gateway.jhtml", "citySearch", Constants.citySearch(city),new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("citySearch",result);

                cityRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("搜索城市:" + error.toString());
                AppLogger.e("error", error.toString());
            }

        });
    }

    /**
     * 解析城市结果
     */
    private void cityRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {

            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<List<CitySearchBean>> bean = gson.fromJson(result, new TypeToken<CommonResultBean<List<CitySearchBean>>>(){}.getType());
                // A failure code shows the server message; a success code with null content may
                // start the one-time fallback search.
                if(Constants.SUCCESS.equals(bean.getCode())) {

                    if(bean.getContent() != null) {

                        // Takes the first station returned; an empty list throws here and ends in
                        // the parse-failure toast.
                        citySearchBean = bean.getContent().get(0);

                        // When the last fix has city and district, both are copied onto the bean
                        // and used for the title, so page 0 keeps the finer place name.
                        if(currentLocation != null && StringUtils.isNotEmpty(currentLocation.getCity()) && StringUtils.isNotEmpty(currentLocation.getDistrict())){
                            actName.setText(currentLocation.getCity() + " " + currentLocation.getDistrict());
                            citySearchBean.setCity(currentLocation.getCity());
                            citySearchBean.setDistrict(currentLocation.getDistrict());
                        }else {
                            actName.setText(citySearchBean.getName());
                        }

                        weatherSearch(citySearchBean.getStationId());
                    } else {
                        // The first empty reply for a district search retries once with the fix's
                        // city name; isLast is cleared first, so an empty second reply ends the
                        // chain.
                        if(isLast){
                            if(currentLocation != null){
                                isLast = false;
                                citySearch(currentLocation.getCity());
                            }
                        }

                    }
                } else {
                    showToast("搜索城市:" + bean.getMessage());
                }
            }

        } catch (Exception e) {
            showToast("搜索城市解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * 获取天气
     */
    private void weatherSearch(String stationId){

        if(!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }

        showProgress("正在加载数据,请稍后...");

        HttpUtils.doPost(mContext, "https://api.vendor.example/v1/gateway.jhtml", "weatherSearch", Constants.weatherSearch(stationId),new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("weatherSearch",result);

                searchRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("天气查询:" + error.toString());
                AppLogger.e("error", error.toString());
            }

        });
    }

    /**
     * 解析天气结果
     */
    private void searchRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {

            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<MainWeatherBean> bean = gson.fromJson(result, new TypeToken<CommonResultBean<MainWeatherBean>>(){}.getType());
                if(Constants.SUCCESS.equals(bean.getCode())) {

                    // A successful load clears the flag raised by page changes and by
                    // onActivityResult.
                    Constants.isUpdateWeather = false;

                    // 请求得到的最新天气信息
                    mainWeatherBean = bean.getContent();
                    Constants.mainWeatherBean = mainWeatherBean;
                    citySearchBean.setWeather(mainWeatherBean);
                    // set(0, …) replaces the located-city slot and needs COMMON_CITYS to hold at
                    // least one entry.
                    Constants.COMMON_CITYS.set(0, citySearchBean);
                    // When no reminding city exists yet, the located city becomes it; it is
                    // flagged and saved as JSON under "reminding_city".
                    if (Constants.remindingCity == null)
                    {
                        citySearchBean.setReminding(true);
                        Constants.remindingCity = citySearchBean;
                        AppLogger.e("minding", "set true");
                        Constants.COMMON_CITYS.set(0, citySearchBean);
                        SharedPreferences sp = getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("reminding_city",gson.toJson(citySearchBean));
                        editor.commit();
                    }

                    // With weather present, page 0 is refreshed with the bean and the background
                    // is chosen; a date parse error in that step goes to the catch block's toast.
                    if(mainWeatherBean != null) {

                        WeatherFragment weatherFragment = (WeatherFragment) weatherPagerAdapter.getItem(0);
                        weatherFragment.reflush(citySearchBean);
                        // 展示不同状态下的背景
                        showBackground(mainWeatherBean);
                    }

                    // The rainfall request is sent 50 ms later and only when a fix has set ll.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ll != null)getMinutelyForecast();
                        }
                    },50);

                } else {
                    showToast("天气查询:" + bean.getMessage());
                }
            }

        } catch (Exception e) {
            showToast("天气查询数据解析失败，请重试");
            e.printStackTrace();
        }
    }

    // 位置监听
    public class MyLocationListener implements AMapLocationListener{

        /**
         * 接口通过AMapLocation对象返回定位结果
         */
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 is the success case; a null result or any other code opens the retry
            // dialog.
            if (aMapLocation != null && aMapLocation.getErrorCode()==0){

                // A district ending in the district suffix is searched by district, which allows
                // one fallback by city. Any other fix is searched by city name with no fallback,
                // and currentLocation is left as it was.
                if(aMapLocation.getDistrict().endsWith("区")){
                    currentLocation = aMapLocation;
                    isLast = true;
                    citySearch(currentLocation.getDistrict());
                }else {
                    isLast = false;
                    citySearch(aMapLocation.getCity());
                }

                // Stored as "longitude,latitude" and also handed to page 0, so both hold the same
                // coordinates.
                ll = aMapLocation.getLongitude() +"," + aMapLocation.getLatitude();
                ((WeatherFragment) weatherPagerAdapter.getItem(0)).setLl(ll);


            }else {
                // 根据请求状态进行用户提示
                locationTips("定位失败，是否重新定位");
            }

            // Logs the fix in both the success and the failure case.
            AppLogger.e("location", AMapUtils.getLocationStr(aMapLocation));
        }
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//不使用gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        // The address fields are required, because the listener reads the district and city from
        // the fix.
        mOption.setNeedAddress(true);//返回逆地理地址信息
        // Single-fix mode: every call to startLocation gives one callback, so a retry means
        // calling requestLocation again.
        mOption.setOnceLocation(true);//单次定位
        // Waits for a fresh Wi-Fi scan before reporting, instead of returning the first fix it
        // gets.
        mOption.setOnceLocationLatest(true);//等待wifi刷新
        mOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求的协议使用HTTP
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 1002:
            {
                // An empty result array, for example when the request was interrupted, counts as
                // an error.
                if (grantResults.length > 0)
                {
                    // Any one denied location permission shows a toast and closes the screen; the
                    // fix only starts when every requested permission is granted.
                    for (int j : grantResults)
                    {
                        if (j != PackageManager.PERMISSION_GRANTED)
                        {
                            showToast("必须同意定位相关权限才能使用本功能");
                            finish();
                            return;
                        }
                    }
                    requestLocation();
                }
                else
                {
                    showToast("发生未知错误");
                    finish();
                }
                break;
            }
            case 1008:
            {
                if (grantResults.length > 0)
                {
                    // A denied storage permission just cancels sharing, and the screen stays open.
                    for (int j : grantResults)
                    {
                        if (j != PackageManager.PERMISSION_GRANTED)
                        {
                            showToast("必须同意存储相关权限才能使用分享功能");
                            return;
                        }
                    }
                    share();
                }
                else
                {
                    showToast("发生未知错误");
                }
                break;
            }

            default:
                break;
        }
    }

    private void locationTips(String msg){
        AlertDialog alertDialog = new AlertDialog.Builder(this).
                setTitle("温馨提示").
                setMessage(msg).
                setPositiveButton("定位", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestLocation();
                    }
                }).
                setNegativeButton("取消定位", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).
                create();
        // The dialog cannot be dismissed by touching outside or pressing back; only its two
        // buttons close it, and the positive one starts a new fix.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 用户安装上报
     */
    private void appInstall(){

        if(!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }

        showProgress("正在加载数据,请稍后...");

        // Reports the platform version and device model to the gateway; the reply goes to
        // installRequestResultDeal.
        HttpUtils.doPost(mContext, "https://api.vendor.example/v1/gateway.jhtml", "appInstall", Constants.logInstall("Android "+Build.VERSION.RELEASE,Build.MODEL),new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("appInstall",result);

                installRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("用户装机:" + error.toString());
                AppLogger.e("error", error.toString());
            }

        });
    }


    /**
     * 解析安装结果
     */
    private void installRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {

            if (!TextUtils.isEmpty(result)) {
                CommonResultBean<String> bean = gson.fromJson(result, new TypeToken<CommonResultBean<String>>(){}.getType());
                if(Constants.SUCCESS.equals(bean.getCode())) {
                    // Clears the first-login flag and saves it under "firstLogin"; a failure code
                    // leaves it set.
                    Constants.isFirstLogin = false;
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("firstLogin",Constants.isFirstLogin);
                    editor.commit();
                } else {
                    showToast("用户装机:" + bean.getMessage());
                }
            }

        } catch (Exception e) {
            showToast("用户装机解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * 截屏
     */
    public Bitmap takeScreenShot() {
        // 获取屏幕
        View decorview = this.getWindow().getDecorView();
        // Draws the whole window through the drawing cache; the cache is released after the crop,
        // once the cropped copy exists.
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();
        Bitmap mBitmap = decorview.getDrawingCache();
        mBitmap.setHasAlpha(false);
        mBitmap.prepareToDraw();
        // 获取状态栏高度
        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // The top of the visible frame is used as the status-bar height.
        int statusBarHeight = outRect.top;
        // 根据状态栏的高度，裁剪bitmap
        Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, statusBarHeight, this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight()-statusBarHeight);

        decorview.destroyDrawingCache();

        return bmp;
    }


    /**
     * 将视图转化成bitmap，高度为标题栏高度
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        // The bitmap uses the view's width but only the title-height dimension for height, so
        // anything below the title height is cut off.
        int height = (int) getResources().getDimension(R.dimen.common_title_height);
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas by the view's scroll offset so the visible part lands at 0,0.
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 将视图转化成bitmap
     */
    private Bitmap loadBitmapFromView3(View v) {
        if (v == null) {
            return null;
        }
        // Same as loadBitmapFromView but at the view's full height; the view must already be laid
        // out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(canvas);
        return bitmap;
    }


    /**
     * 两张bitmap合并，fgBitmap覆盖在bgBitmap上，结果尺寸与fgBitmap一致
     */
    public static Bitmap combineBitmap(Bitmap bgBitmap, Bitmap fgBitmap) {
        // A null background gives null; the result is always sized to the foreground.
        if (bgBitmap == null) {
            return null;
        }
       int bgHeight  =bgBitmap.getHeight();

        int fgWidth = fgBitmap.getWidth();
        int fgHeight = fgBitmap.getHeight();
        AppLogger.e("combineBitmap",bgHeight+"__"+fgHeight);
        Bitmap bitmap = Bitmap.createBitmap(fgWidth,fgHeight,Bitmap.Config.ARGB_8888);

        Canvas cv = new Canvas(bitmap);

        // The background is drawn at 0,0 without scaling, so a larger background is cropped and a
        // smaller one leaves a transparent edge.
        cv.drawBitmap(bgBitmap, 0, 0,null);
        // 在 0，0坐标开始画入fgBitmap
        fgBitmap.setHasAlpha(true);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);
        cv.drawBitmap(fgBitmap, 0, 0, paint);


        // 保存
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 存储
        cv.restore();

        return bitmap;
    }

    /**
     * 将topBitmap、bottomBitmap和带应用图标的底栏依次纵向合并
     * @param topBitmap 在上面的bitmap
     * @param bottomBitmap　在下面的bitmap
     * @return 合并后的图片
     */
    private Bitmap addBitmap(Bitmap topBitmap, Bitmap bottomBitmap) {
        // The icon footer is twice the icon's height. The icon is centred horizontally with half
        // its height above it; for an icon 144 px tall, the band is 288 px and the icon starts at
        // y 72.
        int width=Math.max(topBitmap.getWidth(),bottomBitmap.getWidth());
        // 应用图标
        Bitmap appicon= BitmapFactory.decodeStream(getResources().openRawResource(R.mipmap.ic_launcher));
        Bitmap temp=Bitmap.createBitmap(width, appicon.getHeight()*2,Bitmap.Config.ARGB_8888);
        // 新建画布，将画布与要画布的Bitmap关联起来
        Canvas tempcanvas= new Canvas(temp);
        // 画内容
        tempcanvas.drawColor(getResources().getColor(R.color.common_color));
        tempcanvas.drawBitmap(appicon, width/2-appicon.getWidth()/2, appicon.getHeight()/2, null);
        tempcanvas.save(Canvas.ALL_SAVE_FLAG);
        // 保存
        tempcanvas.restore();

        // 创建一个空的Bitmap(内存区域),后面的ButtomBitmap会画在TopBitmap下面
        Bitmap bmp=Bitmap.createBitmap(width, topBitmap.getHeight()+bottomBitmap.getHeight()+temp.getHeight(), Bitmap.Config.ARGB_8888);
        // 将bitmap放置到绘制区域，并将要合并的图片画到上面。
        Canvas cv=new Canvas(bmp);
        cv.drawBitmap(topBitmap, 0, 0, null);// 在 0，0坐标开始画入topBitmap,原尺寸
        cv.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);// 画入bottomBitmap
        cv.drawBitmap(temp,0,topBitmap.getHeight()+bottomBitmap.getHeight(),null);
        // 保存
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 存储
        cv.restore();

        return bmp;
    }

    /**
     * 两张bitmap纵向合并
     */
    private Bitmap addBitmap2(Bitmap topBitmap, Bitmap bottomBitmap) {
        // The narrower image is left-aligned, and the area to its right stays transparent.
        int width = Math.max(topBitmap.getWidth(), bottomBitmap.getWidth());

        // 创建一个空的Bitmap(内存区域),宽度取两张图片中较大的宽度，后面的ButtomBitmap会画在TopBitmap下面
        Bitmap bmp=Bitmap.createBitmap(width, topBitmap.getHeight()+bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 将bitmap放置到绘制区域，并将要合并的图片画到上面。
        Canvas cv=new Canvas(bmp);
        cv.drawBitmap(topBitmap, 0, 0, null);// 在 0，0坐标开始画入topBitmap,原尺寸
        cv.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);// 画入bottomBitmap

        // 保存
        cv.save(Canvas.ALL_SAVE_FLAG);
        // 存储
        cv.restore();

        return bmp;
    }

    /**
     * 申请存储权限后将整个天气界面截图交给友盟分享
     */
    private void reqStorageAndShare() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // 检测没有授予的权限
            List<String> permissions = new ArrayList<>();
            // Storage permissions use request code 1008; onRequestPermissionsResult calls share
            // once both are granted.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // 请求权限
            if (!permissions.isEmpty())
            {
                String permissionArr[] = permissions.toArray(new String[permissions.size()]);
                ActivityCompat.requestPermissions((Activity) mContext, permissionArr, 1008);
            }
            else
            {
                share();
            }
        }
        else
        {
            share();
        }
    }

    public Bitmap createViewBitmap(View v) {

        // Unlike loadBitmapFromView3, this ignores the scroll offset and draws the view from its
        // own origin.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(),

                v.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        v.draw(canvas);

        return bitmap;

    }

    // 生成分享用的整页天气图片
    private Bitmap getShareBitmap(){
        // 整个屏幕截图
        Bitmap screenBitmap = takeScreenShot();

        AppLogger.e("screenBitmap",""+screenBitmap.getHeight());
        // 天气显示区域
        Bitmap utilFrBitmap = addBitmap2(((WeatherFragment)weatherPagerAdapter.getItem(mLastPos)).getBitmapByView(),createViewBitmap(llDownloadUrl));
        // 标题布局view
        Bitmap screenBitmap2 = loadBitmapFromView(llMainTitle);

        // As tall as the cropped screenshot; the title sits at the top and the content starts just
        // below the title's height.
        Bitmap bitmap2 = Bitmap.createBitmap(utilFrBitmap.getWidth(), screenBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cv2 = new Canvas(bitmap2);

        cv2.drawBitmap(screenBitmap2,0,0,null);// 画入标题
        // 在标题下方画入天气显示区域
        cv2.drawBitmap(utilFrBitmap, 0, llMainTitle.getHeight(), null);
        // 保存
        cv2.save(Canvas.ALL_SAVE_FLAG);
        // 存储
        cv2.restore();


        Bitmap newbitmap4 = combineBitmap(loadBitmapFromView3(showBg),bitmap2);

        // The part of the content that does not fit in the first screen. createBitmap needs this
        // to be above zero, so the content must be taller than the screen minus the title.
        int newSvHeight = utilFrBitmap.getHeight()+llMainTitle.getHeight()-screenBitmap.getHeight();
        AppLogger.e("newSvHeight",""+newSvHeight);

        Bitmap bitmap3 = Bitmap.createBitmap(utilFrBitmap.getWidth(), newSvHeight,Bitmap.Config.ARGB_8888);

        Canvas cv3 = new Canvas(bitmap3);
        // 画入天气显示区域超出一屏的部分
        cv3.drawBitmap(utilFrBitmap, 0, llMainTitle.getHeight()-screenBitmap.getHeight(), null);
        // 保存
        cv3.save(Canvas.ALL_SAVE_FLAG);
        // 存储
        cv3.restore();


        AppLogger.e("bitmap-result","width__"+bitmap3.getWidth()+",height__"+bitmap3.getHeight());

        // The drawable in the background view has to be a BitmapDrawable for this cast to work.
        Bitmap bitmap5 = ((BitmapDrawable)showBg.getDrawable()).getBitmap();
        AppLogger.e("bitmapSB", "sv-width__" + bitmap5.getWidth() + "_sb_height__" + bitmap5.getHeight());


        float scaleWidth = (float)bitmap3.getWidth() / (float)bitmap5.getWidth();
        float scaleHeight = (float)bitmap3.getHeight() / (float)bitmap5.getHeight();
        AppLogger.e("bitmap-ratio",scaleWidth+",heightRatio--"+scaleHeight);

        Matrix matrix = new Matrix();
        // Scales both axes by the height ratio, so the background exactly fills the overflow
        // height and keeps its shape.
        matrix.setScale(scaleHeight,scaleHeight);
        // Horizontal offset that centres the scaled background. For an overflow 1080×600 and a
        // background 720×1280, scaleWidth is 1.5 and scaleHeight is 0.46875, so moveWidth is
        // -371.25. The 337.5 px wide image is drawn at x 371.25, which centres it in 1080.
        float moveWidth = (scaleHeight-scaleWidth)/2*bitmap5.getWidth();
        AppLogger.e("bitmap-moveWidth",moveWidth+"");
        bitmap5 = Bitmap.createBitmap(bitmap5, 0, 0, bitmap5.getWidth(), bitmap5.getHeight(), matrix, false);


        Bitmap bitmap6 = Bitmap.createBitmap(bitmap3.getWidth(), bitmap3.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv6 = new Canvas(bitmap6);
        cv6.drawBitmap(bitmap5, -moveWidth, 0, null);
        // 保存
        cv6.save(Canvas.ALL_SAVE_FLAG);
        // 存储
        cv6.restore();
        AppLogger.e("bitmap-result","width__"+bitmap3.getWidth()+",height__"+bitmap6.getHeight());
        // The first-screen half is stacked above the overflow half laid on its background, giving
        // one tall image.
        return addBitmap2(newbitmap4,combineBitmap(bitmap6,bitmap3));
    }

    /**
     * 根据设置分享内容
     */
    private void share(){
        // The whole screenshot is built here, when the share board opens.
        UMImage image = new UMImage(mContext, getShareBitmap());
        ShareBoardConfig config = new ShareBoardConfig();
        // Shows the five listed platforms without the board's page indicator; the app name is sent
        // as the text and the built image as the media.
        config.setIndicatorVisibility(false);

        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA).setCallback(shareListener)
                .withText(getResources().getString(R.string.app_name))
                .withMedia(image)
                .open(config);
    }

    //定义友盟分享监听器
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each share callback shows a long toast; the error toast adds the exception message.
            Toast.makeText(mContext, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    public class CityUpdateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action reads the "CitySearchBean" extra, but only the add and delete cases use
            // it.
            CitySearchBean citySearchBean = (CitySearchBean) intent.getSerializableExtra("CitySearchBean");
            switch (intent.getAction()){
                case "addWeather":
                     // The new city's page goes to the end. The pager is then set back to page 0
                     // so it matches the redrawn dots.
                     weatherFragments.add(WeatherFragment.newInstance(citySearchBean));
                     weatherPagerAdapter.notifyDataSetChanged();
                   addIndicator();
                   vpWeather.setCurrentItem(0);
                    break;
                case "deleteWeather":
                    // Removes the first page whose argument has the same stationId. The break
                    // right after remove ends the loop before the iterator moves on, so the change
                    // to the list does not throw.
                    for(WeatherFragment fragment:weatherFragments){
                        CitySearchBean citySearchBean1 = (CitySearchBean) fragment.getArguments().getSerializable("CitySearchBean");
                        if(citySearchBean.getStationId().equals(citySearchBean1.getStationId())){
                            weatherFragments.remove(fragment);
                            break;
                        }
                    }
                    weatherPagerAdapter.notifyDataSetChanged();
                    addIndicator();
                   vpWeather.setCurrentItem(0);
                    break;
                  case "updateBg":
                      // The alpha extra defaults to 0, which gives a transparent background. A
                      // positive value is cut to an int and used as the alpha of a fixed teal
                      // tint, so 127.5 becomes 127; Color.argb expects 0–255.
                      float alpha = intent.getFloatExtra("alpha", 0);
                      if(alpha > 0){
                          rlShowBg.setBackgroundColor(Color.argb((int) alpha,0x50,0xca,0xc4));
                      }else {
                          rlShowBg.setBackgroundColor(0x00000000);
                      }
                      break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client is destroyed before the receiver is unregistered. Clearing the
        // receiver field lets the null check skip unregistering twice.
        destroyLocation();
        if (updateReceiver != null)
        {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }


    private void stopLocation(){
        // 停止定位
        locationClient.stopLocation();
    }

    private void destroyLocation(){
        // destroyLocation clears the client and its options, so requestLocation and stopLocation
        // must not run after it.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    // 屏幕变化
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Hides any open progress dialog on each configuration change before the base class
        // handles the change.
        hideProgress();
        super.onConfigurationChanged(newConfig);
    }

    // 启动后台音乐播放的服务
    private void startPlayMusicService(){
        Intent intent = new Intent(this, PlayerMusicService.class);
        // Started with a plain startService call on every loadData; repeated starts reach the same
        // service.
        startService(intent);
    }
}
