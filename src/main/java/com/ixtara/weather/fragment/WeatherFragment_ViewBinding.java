/*
 * Binds the fortyish views of a WeatherFragment layout to that fragment's fields, and later
 * releases them. The constructor looks up each view inside the supplied root by resource id and
 * assigns it straight into the fragment's package-visible fields. unbind() reverses this by
 * nulling every field, so views are not held after the layout is gone. The constructor must run
 * before the fragment touches any bound field. unbind() may be called only once per binding
 * object.
 */
package com.ixtara.weather.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixtara.weather.R;
import com.ixtara.weather.view.MyHorizontalScrollView;
import com.ixtara.weather.view.SplineChartView;
import com.ixtara.weather.view.SunriseSunsetView;
import com.ixtara.weather.view.TwentyFoursHoursWeatherTrendView2;

/**
 * Implements Butter Knife's Unbinder so the fragment can keep this object and release its views
 * through the interface.
 */
public class WeatherFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are filled in. It stays non-null until unbind() runs, and its
   * null state is what marks the bindings as cleared.
   */
  private WeatherFragment target;

  /**
   * Must run on the UI thread, because views may only be read there. The source should be the
   * inflated root of the fragment's layout, since every id below is looked up beneath it.
   */
  @UiThread
  public WeatherFragment_ViewBinding(WeatherFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field when the id is absent
    // or the view is not of the given class. A layout change that drops or retypes any of these
    // views therefore fails here, before the fragment can use a half-bound screen.
    target.weatherProspect = Utils.findRequiredViewAsType(source, R.id.rv_weather_prospect, "field 'weatherProspect'", RecyclerView.class);
    target.weatherConditions = Utils.findRequiredViewAsType(source, R.id.rv_present_weather_conditions, "field 'weatherConditions'", RecyclerView.class);
    target.aqiData = Utils.findRequiredViewAsType(source, R.id.rv_aqi_data, "field 'aqiData'", RecyclerView.class);
    // The hourly row and the trend chart are bound as the app's own view classes, so the layout
    // must declare exactly those types and not a plain ScrollView or View.
    target.hsvHoursView = Utils.findRequiredViewAsType(source, R.id.hsv_hours_view, "field 'hsvHoursView'", MyHorizontalScrollView.class);
    target.weatherTrendView = Utils.findRequiredViewAsType(source, R.id.weather_trend, "field 'weatherTrendView'", TwentyFoursHoursWeatherTrendView2.class);
    target.fDaysWeather = Utils.findRequiredViewAsType(source, R.id.rv_fifteen_days_weather, "field 'fDaysWeather'", RecyclerView.class);
    target.sun = Utils.findRequiredViewAsType(source, R.id.ssv_sun, "field 'sun'", SunriseSunsetView.class);
    target.moon = Utils.findRequiredViewAsType(source, R.id.ssv_moon, "field 'moon'", SunriseSunsetView.class);
    target.rainfall = Utils.findRequiredViewAsType(source, R.id.acv_rainfall, "field 'rainfall'", SplineChartView.class);
    target.currentTemp = Utils.findRequiredViewAsType(source, R.id.tv_current_temp, "field 'currentTemp'", TextView.class);
    target.tempRange = Utils.findRequiredViewAsType(source, R.id.tv_temp_range, "field 'tempRange'", TextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.tv_update_time, "field 'updateTime'", TextView.class);
    target.currentWeather = Utils.findRequiredViewAsType(source, R.id.tv_current_weather, "field 'currentWeather'", TextView.class);
    target.weatherAlert = Utils.findRequiredViewAsType(source, R.id.rv_weather_alert, "field 'weatherAlert'", RecyclerView.class);
    target.addCard = Utils.findRequiredViewAsType(source, R.id.ll_add_card, "field 'addCard'", LinearLayout.class);
    target.airQuality = Utils.findRequiredViewAsType(source, R.id.tv_air_quality, "field 'airQuality'", TextView.class);
    target.airIndex = Utils.findRequiredViewAsType(source, R.id.tv_air_quality_index, "field 'airIndex'", TextView.class);
    // Bound with findRequiredView and no class, so any View type works here. It only needs to
    // exist, and the fragment treats it as a plain View.
    target.currentLevelColor = Utils.findRequiredView(source, R.id.current_level_color, "field 'currentLevelColor'");
    // The pull-to-refresh scroll container wraps the page content, and the layout must use the
    // library's PullToRefreshScrollView for this id.
    target.judgeHigh = Utils.findRequiredViewAsType(source, R.id.sv_judge_high, "field 'judgeHigh'", PullToRefreshScrollView.class);
    target.includeAqi = Utils.findRequiredViewAsType(source, R.id.include_aqi, "field 'includeAqi'", LinearLayout.class);
    target.llLivingIndex = Utils.findRequiredViewAsType(source, R.id.ll_living_index, "field 'llLivingIndex'", LinearLayout.class);
    target.llSunriseMoonset = Utils.findRequiredViewAsType(source, R.id.ll_sunrise_moonset, "field 'llSunriseMoonset'", LinearLayout.class);
    target.llPresentWeather = Utils.findRequiredViewAsType(source, R.id.ll_present_weather, "field 'llPresentWeather'", LinearLayout.class);
    target.llFifteenDays = Utils.findRequiredViewAsType(source, R.id.ll_fifteen_days, "field 'llFifteenDays'", LinearLayout.class);
    target.llHours = Utils.findRequiredViewAsType(source, R.id.ll_hours, "field 'llHours'", LinearLayout.class);
    target.llRainfall = Utils.findRequiredViewAsType(source, R.id.ll_rainfall, "field 'llRainfall'", LinearLayout.class);
    target.rvLivingIndex = Utils.findRequiredViewAsType(source, R.id.rv_living_index, "field 'rvLivingIndex'", RecyclerView.class);
    target.cvBeautifulVideo = Utils.findRequiredViewAsType(source, R.id.cv_beautiful_video, "field 'cvBeautifulVideo'", CardView.class);
    target.cvSolarTerms = Utils.findRequiredViewAsType(source, R.id.cv_solar_terms, "field 'cvSolarTerms'", CardView.class);
    target.currentWindForce = Utils.findRequiredViewAsType(source, R.id.tv_current_windpower, "field 'currentWindForce'", TextView.class);
    target.currentHumidity = Utils.findRequiredViewAsType(source, R.id.tv_current_humidity, "field 'currentHumidity'", TextView.class);
    target.currentAqi = Utils.findRequiredViewAsType(source, R.id.tv_current_aqi, "field 'currentAqi'", TextView.class);
    target.ivCurrentAqi = Utils.findRequiredViewAsType(source, R.id.iv_current_aqi, "field 'ivCurrentAqi'", ImageView.class);
    target.solarTermPic = Utils.findRequiredViewAsType(source, R.id.iv_solar_term, "field 'solarTermPic'", ImageView.class);
    target.cvSpeech = Utils.findRequiredViewAsType(source, R.id.cv_img_speech, "field 'cvSpeech'", CardView.class);
    target.cvTyphoon = Utils.findRequiredViewAsType(source, R.id.cv_img_typhoon, "field 'cvTyphoon'", CardView.class);
    target.ivSpeech = Utils.findRequiredViewAsType(source, R.id.iv_speech, "field 'ivSpeech'", ImageView.class);
    target.aqiForecast = Utils.findRequiredViewAsType(source, R.id.tv_aqi_forecast, "field 'aqiForecast'", TextView.class);
    target.aqiRange = Utils.findRequiredViewAsType(source, R.id.tv_aqi_range, "field 'aqiRange'", TextView.class);
    // Like currentLevelColor, this forecast colour swatch is bound as an untyped View.
    target.aqiForecastLevelColor = Utils.findRequiredView(source, R.id.aqi_forecast_level_color, "field 'aqiForecastLevelColor'");
    // The rise and set times are TextViews with ssv_ ids that are separate from the
    // SunriseSunsetView drawings bound to sun and moon.
    target.sunriseTime = Utils.findRequiredViewAsType(source, R.id.ssv_sunrise_time, "field 'sunriseTime'", TextView.class);
    target.sunsetTime = Utils.findRequiredViewAsType(source, R.id.ssv_sunset_time, "field 'sunsetTime'", TextView.class);
    target.moonriseTime = Utils.findRequiredViewAsType(source, R.id.ssv_moonrise_time, "field 'moonriseTime'", TextView.class);
    target.moonsetTime = Utils.findRequiredViewAsType(source, R.id.ssv_moonset_time, "field 'moonsetTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the fragment's fields are nulled. The method keeps working from
    // a local copy, so it still reaches the fragment.
    this.target = null;

    // Each field set in the constructor is nulled here, in the same order. This drops the
    // fragment's references to the destroyed view tree, and any later access to one of them by the
    // fragment sees null.
    target.weatherProspect = null;
    target.weatherConditions = null;
    target.aqiData = null;
    target.hsvHoursView = null;
    target.weatherTrendView = null;
    target.fDaysWeather = null;
    target.sun = null;
    target.moon = null;
    target.rainfall = null;
    target.currentTemp = null;
    target.tempRange = null;
    target.updateTime = null;
    target.currentWeather = null;
    target.weatherAlert = null;
    target.addCard = null;
    target.airQuality = null;
    target.airIndex = null;
    target.currentLevelColor = null;
    target.judgeHigh = null;
    target.includeAqi = null;
    target.llLivingIndex = null;
    target.llSunriseMoonset = null;
    target.llPresentWeather = null;
    target.llFifteenDays = null;
    target.llHours = null;
    target.llRainfall = null;
    target.rvLivingIndex = null;
    target.cvBeautifulVideo = null;
    target.cvSolarTerms = null;
    target.currentWindForce = null;
    target.currentHumidity = null;
    target.currentAqi = null;
    target.ivCurrentAqi = null;
    target.solarTermPic = null;
    target.cvSpeech = null;
    target.cvTyphoon = null;
    target.ivSpeech = null;
    target.aqiForecast = null;
    target.aqiRange = null;
    target.aqiForecastLevelColor = null;
    target.sunriseTime = null;
    target.sunsetTime = null;
    target.moonriseTime = null;
    target.moonsetTime = null;
  }
}
