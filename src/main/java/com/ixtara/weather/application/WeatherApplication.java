/*
 * Restores the app's saved settings into shared static state in Constants when the process starts,
 * and initialises the crash-reporting, analytics and social-share SDKs. onCreate records the
 * singleton and application context first. Then getSPData reads one private SharedPreferences
 * store for unit and language strings, login JSON, solar term, card layout, reminding city, added
 * cities and life-reminder cards, parsing all JSON with one Gson instance. Each helper merges
 * saved values into freshly built default lists before publishing them to Constants, so other code
 * reads Constants rather than preferences. Login state lives on the instance and is recomputed
 * whenever the user bean is set.
 */
package com.ixtara.weather.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.ixtara.weather.R;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.SolarTermBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * As the Application subclass, onCreate runs before other components, so getInstance and
 * getContext are non-null for code that runs afterwards.
 */
public class WeatherApplication extends Application {
    private final String TAG = WeatherApplication.class.getSimpleName();
    /**
     * Assigned in onCreate; null before it runs.
     */
    private static WeatherApplication mInstance;
    private static Context context;
    private UserBean userBean = null;
    /**
     * Derived from userBean by setLogined rather than set on its own.
     */
    private boolean isLogined;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede getSPData, which calls getInstance().setUserBean and, through its helpers,
        // getContext(); both would be null otherwise.
        mInstance = this;
        //获取到context对象，后面获取资源文件会用到
        context = getApplicationContext();

        //获取SharedPreferences对象，用于获取保存在本地的数据。
        //包括各种单位和选择城市的json串，还有用户信息
        SharedPreferences sp = getSharedPreferences("sp_app_data",
                MODE_PRIVATE);

        // Settings, including the locale from setLanguage, are restored before the SDKs are
        // initialised.
        getSPData(sp);
        initUM();
        //Bugly,SDK异常捕获平台
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Registers the analytics SDK for a phone device type with an empty push secret, then sets the
     * app keys for WeChat, Sina Weibo and QQ sharing and login, the Weibo one with its OAuth
     * redirect URL; called once from onCreate.
     */
    private void initUM() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_ID", "YOUR_SINA_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_SECRET");

    }

    private void getSPData(SharedPreferences sp) {
        // Each unit falls back to the text ResourcesUtils.findNameById returns for its default
        // resource when the key was never saved.
        Constants.CURRENT_TEMPERATURE = sp.getString("temperature", ResourcesUtils.findNameById(context,R.string.centigrade_degree));//默认摄氏度
        Constants.CURRENT_SPEED = sp.getString("speed", ResourcesUtils.findNameById(context,R.string.beaufort_scale));//默认风级
        Constants.CURRENT_PRESSURE = sp.getString("pressure", ResourcesUtils.findNameById(context,R.string.hundred_pascal));//默认百帕
        // Must be read before setLanguage, which matches this string against the localized names
        // of the language options.
        Constants.CURRENT_LANGUAGE = sp.getString("language", ResourcesUtils.findNameById(context,R.string.follow_system));//默认跟随系统
        setLanguage();
        // When the key is absent, the current value of Constants.isFirstLogin is kept.
        Constants.isFirstLogin = sp.getBoolean("firstLogin", Constants.isFirstLogin);

        String loginResult = sp.getString("login_result", "");
        // Dates inside the stored user JSON must use this pattern to parse.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // With no saved login the user bean stays null, so isLogined remains false.
        if (!TextUtils.isEmpty(loginResult)) {
            UserBean userBean = gson.fromJson(loginResult, new TypeToken<UserBean>() {
            }.getType());
            // Goes through setUserBean so that isLogined is recomputed from the restored bean.
            WeatherApplication.getInstance().setUserBean(userBean);
        }

        //保存的当前节气
        String solarTerm = sp.getString("currentSolarTerm", "");
        AppLogger.e("solarTerm", solarTerm);
        if (!TextUtils.isEmpty(solarTerm)) {
            // Left at its prior value when nothing was saved.
            Constants.CURRENT_SOLAR_TERM = gson.fromJson(solarTerm, new TypeToken<SolarTermBean>() {
            }.getType());
        }

        //卡片范围list处理
        cardList(sp, gson);
        //提醒城市存储json
        String remindingCity = sp.getString("reminding_city", "");
        AppLogger.e("remindingCity", remindingCity);
        if (!TextUtils.isEmpty(remindingCity)) {
            // The reminding city must be restored before commonCity runs, because commonCity picks
            // a default only while this is still null.
            Constants.remindingCity = gson.fromJson(remindingCity, new TypeToken<CitySearchBean>() {
            }.getType());
        }
        //存储已添加城市的list存储地址
        commonCity(sp, gson);
        //生活提醒卡片处理，提醒定时为默认
        remindingList(sp, gson);


    }

    /**
     * 单例
     */
    public static WeatherApplication getInstance() {
        return mInstance;
    }

    /**
     * 全局Context，用于获取资源文件
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 用户信息
     */
    public UserBean getUserBean() {
        return userBean;
    }

    /**
     * Passing null clears the user, and setLogined then reports logged out.
     */
    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        setLogined();
    }

    /**
     * 是否登陆
     */
    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined() {

        // Logged in only when a bean exists and its id is non-empty; for example a bean with id ""
        // or null gives false.
        if (userBean != null && StringUtils.isNotEmpty(userBean.getId())) {
            isLogined = true;
        } else {
            isLogined = false;
        }
    }

    /**
     * 生活提醒
     */
    private void remindingList(SharedPreferences sp, Gson gson) {
        // Default reminder cards are always built fresh. Only each saved card's show flag is
        // copied onto the matching default, so the other fields come from these definitions.
        List<CardInfoBean> specialList = new ArrayList<>();
        List<CardInfoBean> dailyList = new ArrayList<>();
        Context context=getContext();

        //生活提醒卡片定义
        specialList.add(new CardInfoBean(ResourcesUtils.findNameById(context,R.string.aqi_reminding), getString(R.string.aqi_reminding), "AQI超过150提醒我", false, 7, 30, "NotificationAqi",4));
        specialList.add(new CardInfoBean(ResourcesUtils.findNameById(context,R.string.temp_reminding), getString(R.string.temp_reminding), "降温超过5℃提醒我", false, 7, 30, "NotificationTemp",3));
        specialList.add(new CardInfoBean(ResourcesUtils.findNameById(context,R.string.rain_reminding), getString(R.string.rain_reminding), "明天有降雨提醒我", false, 20, 00, "NotificationRain",5));

        dailyList.add(new CardInfoBean(ResourcesUtils.findNameById(context,R.string.day_reminding), R.drawable.clock_am, getString(R.string.day_reminding), "示例:\n海淀，今天白天晴，最高温度26℃，微风；今天夜间晴，最低温度11℃，微风。今天限行的尾号是1和6。", true, R.drawable.remind_day, "早间", 7, 30, "NotificationDay",1));
        dailyList.add(new CardInfoBean(ResourcesUtils.findNameById(context,R.string.night_reminding), R.drawable.clock_pm, getString(R.string.night_reminding), "示例:\n海淀，今天夜间晴，最低温度11℃，微风；明天白天晴，最高温度26℃，微风。明天限行的尾号是1和6。", true, R.drawable.remind_night, "晚间", 18, 30, "NotificationNight",2));


        // A saved card whose cardId matches no default is ignored. A default with no saved match
        // keeps its built-in show value.
        String specialRemindings = sp.getString("special_reminding", "");
        if (!TextUtils.isEmpty(specialRemindings)) {
            List<CardInfoBean> specialBeanList = gson.fromJson(specialRemindings, new TypeToken<List<CardInfoBean>>() {
            }.getType());
            if (specialBeanList.size() > 0) {
                for (CardInfoBean bean : specialList) {
                    for (CardInfoBean b : specialBeanList) {
                        if (bean.getCardId().equals(b.getCardId())) {
                            bean.setShow(b.getShow());
                            break;
                        }
                    }
                }
            }
        }
        // Appends without clearing, so this relies on running once per process.
        Constants.specialList.addAll(specialList);
        String remindings = sp.getString("daily_reminding", "");
        if (!TextUtils.isEmpty(remindings)) {
            List<CardInfoBean> dailyBeanList = gson.fromJson(remindings, new TypeToken<List<CardInfoBean>>() {
            }.getType());
            if (dailyBeanList.size() > 0) {
                for (CardInfoBean bean : dailyList) {
                    for (CardInfoBean b : dailyBeanList) {
                        if (bean.getCardId().equals(b.getCardId())) {
                            bean.setShow(b.getShow());
                            break;
                        }
                    }
                }
            }
        }
        Constants.dailyList.addAll(dailyList);
    }

    /**
     * 卡片显示集合处理
     */
    private void cardList(SharedPreferences sp, Gson gson) {
        // Six cards are shown by default and the rainfall card is hidden. The saved list holds the
        // shown cards in display order, and everything else goes to the hidden list.
        List<CardInfoBean> cardLists = new ArrayList<>();
        List<CardInfoBean> intelligentLists = new ArrayList<>();
        //卡片数据集合


        //24小时，15天，日出日落，生活指数，aqi,大气稳定
        intelligentLists.add(new CardInfoBean(ResourcesUtils.findNameById(getContext(), R.string.twenty_fours_hours_forecast), R.drawable.card_settings_hours_weather, getString(R.string.twenty_fours_hours_forecast),"", true,"hour24"));
        intelligentLists.add(new CardInfoBean(ResourcesUtils.findNameById(getContext(), R.string.fifteen_days_tendency), R.drawable.card_settings_days_tendency, getString(R.string.fifteen_days_tendency), "", true,"day15"));
        intelligentLists.add(new CardInfoBean(ResourcesUtils.findNameById(getContext(), R.string.sunset_moonset), R.drawable.card_setttings_sunrise_moonset, getString(R.string.sunset_moonset), "", true, "sunrisemoonset"));
        intelligentLists.add(new CardInfoBean(ResourcesUtils.findNameById(getContext(), R.string.living_index), R.drawable.card_settings_life_index, getString(R.string.living_index), "", true, "livingindex"));
        intelligentLists.add(new CardInfoBean(ResourcesUtils.findNameById(getContext(), R.string.air_quality), R.drawable.card_settings_air_quality, getString(R.string.air_quality), "", true, "aqi"));
        intelligentLists.add(new CardInfoBean(ResourcesUtils.findNameById(getContext(), R.string.present_weather_conditions), R.drawable.card_settings_current_weather, getString(R.string.present_weather_conditions),"", true,"metar"));

        cardLists.add(new CardInfoBean(ResourcesUtils.findNameById(getContext(), R.string.rainfall_forecast), R.drawable.card_settings_rainfall, getString(R.string.rainfall_forecast),"", true,"rainfall"));

        String intelligentResult = sp.getString("cardIntelligent", "");
        AppLogger.e("intelligentResult_get", intelligentResult);
        // With no saved layout, the else branch applies the defaults.
        if (!TextUtils.isEmpty(intelligentResult)) {
            //本地保存的数据
            List<CardInfoBean> intelligentDaoLists = gson.fromJson(intelligentResult, new TypeToken<List<CardInfoBean>>() {
            }.getType());

            // Saved entries are matched against all seven cards, so a saved list can show the
            // rainfall card or hide any default one.
            List<CardInfoBean> lists =new ArrayList<>();
            lists.addAll(intelligentLists);
            lists.addAll(cardLists);

            // An empty saved list means the user hid every card, so all seven go to the hidden
            // list.
            if (intelligentDaoLists.size() == 0) {
                Constants.CARD_NO_DISPLAY.addAll(lists);
                Constants.CARD_INTELLIGENT.clear();
            } else {
                Constants.CARD_NO_DISPLAY.clear();
                Constants.CARD_INTELLIGENT.clear();


                // The outer loop runs over the saved list, so shown cards keep the saved order.
                // Entries are matched by signs, and saved entries with unknown signs are skipped.
                for (CardInfoBean bean : intelligentDaoLists) {
                    for (CardInfoBean intelligent : lists) {
                        if (bean.getSigns().equals(intelligent.getSigns())) {
                            Constants.CARD_INTELLIGENT.add(intelligent);
                            break;
                        }
                    }
                }

                // A card is hidden when the inner loop reaches the last shown index without a
                // signs match. For example, if the shown list is [day15, aqi], hour24 misses at
                // j=0 and at j=1, and 1 == size-1, so it is added. day15 breaks at j=0 and is not
                // added.
                for (int i = 0; i < lists.size(); i++) {
                    CardInfoBean b = lists.get(i);
                    for (int j = 0; j < Constants.CARD_INTELLIGENT.size(); j++) {

                        if (Constants.CARD_INTELLIGENT.get(j).getSigns().equals(b.getSigns())) {
                            break;
                        }
                        if (Constants.CARD_INTELLIGENT.size() - 1 == j) {
                            Constants.CARD_NO_DISPLAY.add(lists.get(i));
                            AppLogger.e("CARD_NO_DISPLAY_add",gson.toJson(Constants.CARD_NO_DISPLAY));
                        }
                    }
                }
            }

        } else {
            // Cleared first so the defaults replace anything already in the lists.
            Constants.CARD_NO_DISPLAY.clear();
            Constants.CARD_INTELLIGENT.clear();

            Constants.CARD_NO_DISPLAY.addAll(cardLists);//不显示
            Constants.CARD_INTELLIGENT.addAll(intelligentLists);//显示

        }
    }

    /**
     * 已添加城市集合处理
     */
    private void commonCity(SharedPreferences sp, Gson gson) {
        // A saved list replaces the whole contents of COMMON_CITYS. When nothing is saved, the
        // existing contents are kept.
        String cityResult = sp.getString("common_citys", "");
        if (!TextUtils.isEmpty(cityResult)) {
            AppLogger.e("cityResult_get", cityResult);
            List<CitySearchBean> commonCityBeanList = gson.fromJson(cityResult, new TypeToken<List<CitySearchBean>>() {
            }.getType());
            Constants.COMMON_CITYS.clear();
            Constants.COMMON_CITYS.addAll(commonCityBeanList);
        }

        // With no cities, a single placeholder entry labelled as locating is added so the list is
        // never empty.
        if (Constants.COMMON_CITYS.size() == 0) {
            Constants.COMMON_CITYS.add(new CitySearchBean("定位中"));
        } else {
            for (CitySearchBean commonCityBean : Constants.COMMON_CITYS) {
                // With no reminding city restored, the first city in the list becomes it and is
                // saved. The loop then breaks, so the other cities' reminding flags are left as
                // loaded.
                if (Constants.remindingCity == null) {
                    commonCityBean.setReminding(true);
                    Constants.remindingCity = commonCityBean;
                    AppLogger.e("minding4", "set true");
                    //存储默认选中城市
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("reminding_city", gson.toJson(commonCityBean));
                    // commit writes synchronously, so the default is stored before onCreate
                    // continues.
                    editor.commit();
                    break;
                }
                // Otherwise exactly the cities whose stationId equals the reminding city's get the
                // flag, and all others are cleared.
                if (commonCityBean.getStationId().equals(Constants.remindingCity.getStationId())) {
                    commonCityBean.setReminding(true);
                } else {
                    commonCityBean.setReminding(false);
                }
            }

        }

    }

    /**
     * 各模块语言设置
     */
    public void setLanguage() {
        // Compares against the localized option names. If the stored value matches none of the
        // three, the locale is left unchanged.
        if (Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(getContext(), R.string.follow_system))) {
            setAppLocal(Locale.getDefault());
        } else if (Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(getContext(), R.string.english))) {
            setAppLocal(Locale.ENGLISH);
        } else if (Constants.CURRENT_LANGUAGE.equals(ResourcesUtils.findNameById(getContext(), R.string.simplified_chinese))) {
            setAppLocal(Locale.SIMPLIFIED_CHINESE);
        }
    }

    private void setAppLocal(Locale locale) {
        Resources resources = getResources();
        android.util.DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Changes the Configuration object returned by getResources, then pushes it back with
        // updateConfiguration, which applies it to the application's resources.
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }


}
