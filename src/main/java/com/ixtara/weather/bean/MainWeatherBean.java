/*
 * Holds one weather reply as read-only fields, grouped into nested types for live conditions,
 * daily and hourly forecasts, air quality, alerts and life indices. Every nested type is
 * Serializable as well, since serializing the outer object also writes every non-transient field
 * it reaches. The only setters are for AlertBean.drawableId and IndexBean.index_pic, which the
 * client fills after parsing and which stay 0 until then. Numeric values are held as strings, so
 * callers parse them themselves.
 */
package com.ixtara.weather.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 天气查询(weatherSearch)结果，也随 CitySearchBean 保存和通过 Intent 传递，所以全部可序列化
 */
public class MainWeatherBean implements Serializable {

    // 实况
    private CurrentBean current;
    // 逐日预报，[0] 为昨天，[1] 为今天，[2] 为明天
    private List<ForecastBean> forecast;
    // 从当前小时起的逐小时预报
    private List<HourfcBean> hourfc;
    // 空气质量
    private AirBean air;
    // 空气质量预报，与 forecast 按天对应
    private List<AirForecastBean> air_forecast;
    // 预警
    private List<AlertBean> alert;
    // 生活指数
    private List<IndexBean> index;

    /**
     * Nothing here supplies defaults, so any part never filled reads as null.
     */
    public CurrentBean getCurrent() {
        return current;
    }

    /**
     * Index 1 is today. So today's daytime high is getForecast().get(1).getTemperature_am(), and
     * tomorrow's night low is get(2).getTemperature_pm().
     */
    public List<ForecastBean> getForecast() {
        return forecast;
    }

    public List<HourfcBean> getHourfc() {
        return hourfc;
    }

    public AirBean getAir() {
        return air;
    }

    /**
     * Uses the same day indexing as getForecast, so get(1) is today's air-quality forecast.
     */
    public List<AirForecastBean> getAir_forecast() {
        return air_forecast;
    }

    public List<AlertBean> getAlert() {
        return alert;
    }

    public List<IndexBean> getIndex() {
        return index;
    }

    /**
     * 天气实况
     */
    public static class CurrentBean implements Serializable {

        // 两位天气代码，如 "00"
        private String weather;
        private String weather_desc;
        // 整数温度
        private String temperature;
        // yyyy-MM-dd HH:mm
        private String publishTime;
        private String windDirection_desc;
        // 风力等级 "N" 或 "N-M"
        private String windForce;
        // 如 "45%"
        private String humidity;
        // 百帕
        private String pressure;
        // 公里
        private String visibility;
        // 白天背景图路径
        private String dayImg;
        // 夜间背景图路径
        private String nightImg;

        /**
         * Kept as text so "00" keeps its leading zero; Integer.parseInt("00") would give 0.
         */
        public String getWeather() {
            return weather;
        }

        public String getWeather_desc() {
            return weather_desc;
        }

        /**
         * Integer text, so Integer.parseInt turns "-3" into -3.
         */
        public String getTemperature() {
            return temperature;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getWindDirection_desc() {
            return windDirection_desc;
        }

        /**
         * Split on "-" for the range form. "3-4".split("-") gives ["3", "4"], and a single level
         * "3" gives ["3"], so the last element is the upper level either way.
         */
        public String getWindForce() {
            return windForce;
        }

        /**
         * The percent sign is part of the text, so "45%" must lose it before it can be parsed as a
         * number.
         */
        public String getHumidity() {
            return humidity;
        }

        public String getPressure() {
            return pressure;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getDayImg() {
            return dayImg;
        }

        public String getNightImg() {
            return nightImg;
        }
    }

    /**
     * 逐日预报
     */
    public static class ForecastBean implements Serializable {

        // yyyy-MM-dd
        private String forecasttime;
        // HH:mm|HH:mm
        private String sunrise_sunset;
        // HH:mm|HH:mm
        private String moonrise_moonset;
        private String weather_am;
        private String weather_am_desc;
        private String weather_pm;
        private String weather_pm_desc;
        // 白天最高温度
        private String temperature_am;
        // 夜间最低温度
        private String temperature_pm;
        private String winddir_am;
        private String winddir_pm;
        /**
         * Only the daytime wind power is held; there is no night value.
         */
        private String windpower_am;

        /**
         * Text in yyyy-MM-dd form. Because every field is fixed-width and zero-padded, string
         * order matches date order.
         */
        public String getForecasttime() {
            return forecasttime;
        }

        /**
         * Both times share one string separated by a bar. String.split takes a regex, so
         * "06:10|18:45".split("\\|") gives ["06:10", "18:45"], with sunrise first.
         */
        public String getSunrise_sunset() {
            return sunrise_sunset;
        }

        /**
         * Split the same way as getSunrise_sunset, with moonrise first.
         */
        public String getMoonrise_moonset() {
            return moonrise_moonset;
        }

        /**
         * Daytime code, in the same two-digit form as CurrentBean's weather; the _pm getters give
         * the night half.
         */
        public String getWeather_am() {
            return weather_am;
        }

        public String getWeather_am_desc() {
            return weather_am_desc;
        }

        public String getWeather_pm() {
            return weather_pm;
        }

        public String getWeather_pm_desc() {
            return weather_pm_desc;
        }

        public String getTemperature_am() {
            return temperature_am;
        }

        public String getTemperature_pm() {
            return temperature_pm;
        }

        public String getWinddir_am() {
            return winddir_am;
        }

        public String getWinddir_pm() {
            return winddir_pm;
        }

        public String getWindpower_am() {
            return windpower_am;
        }
    }

    /**
     * 逐小时预报
     */
    public static class HourfcBean implements Serializable {

        // 时间 yyyyMMddHHmm
        private String jf;
        // 两位天气代码
        private String ja;
        // 天气描述
        private String ja_desc;
        // 整数温度
        private String jb;

        /**
         * In the yyyyMMddHHmm string, characters 8 and 9 are the hour, so jf.substring(8, 10)
         * gives HH and substring(10, 12) gives mm.
         */
        public String getJf() {
            return jf;
        }

        /**
         * A two-digit code in the same form as CurrentBean's weather.
         */
        public String getJa() {
            return ja;
        }

        public String getJa_desc() {
            return ja_desc;
        }

        public String getJb() {
            return jb;
        }
    }

    /**
     * 空气质量
     */
    public static class AirBean implements Serializable {

        /**
         * Numeric text, so parse it before comparing: as strings, "100" sorts before "99".
         */
        private String aqi;
        // 如 "良"
        private String level;
        private String pm25;
        private String pm10;
        private String so2;
        private String no2;
        private String co;
        private String o3;

        public String getAqi() {
            return aqi;
        }

        public String getLevel() {
            return level;
        }

        public String getPm25() {
            return pm25;
        }

        public String getPm10() {
            return pm10;
        }

        public String getSo2() {
            return so2;
        }

        public String getNo2() {
            return no2;
        }

        public String getCo() {
            return co;
        }

        public String getO3() {
            return o3;
        }
    }

    /**
     * 空气质量预报
     */
    public static class AirForecastBean implements Serializable {

        private String maxlevel;
        // #RRGGBB
        private String maxbgcolor;
        /**
         * minaqi and maxaqi bound the day's AQI range as text; for example, "35" and "80" mean 35
         * to 80.
         */
        private String minaqi;
        private String maxaqi;

        public String getMaxlevel() {
            return maxlevel;
        }

        /**
         * In #RRGGBB form, which android.graphics.Color.parseColor accepts directly.
         */
        public String getMaxbgcolor() {
            return maxbgcolor;
        }

        public String getMinaqi() {
            return minaqi;
        }

        public String getMaxaqi() {
            return maxaqi;
        }
    }

    /**
     * 预警
     */
    public static class AlertBean implements Serializable {

        // 如 "暴雨"
        private String type;
        // 蓝色|黄色|橙色|红色
        private String level;
        private String content;
        private String publishTime;
        private String provice;
        private String city;
        // 客户端按类型和级别设置的图标
        private int drawableId;

        public String getType() {
            return type;
        }

        public String getLevel() {
            return level;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getProvice() {
            return provice;
        }

        public String getCity() {
            return city;
        }

        /**
         * Returns 0 until setDrawableId is called.
         */
        public int getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
        }
    }

    /**
     * 生活指数
     */
    public static class IndexBean implements Serializable {

        // ct|yd|xc|uv...
        private String index_type;
        private String index_type_desc;
        private String index_level;
        private String index_content;
        // 客户端设置的图标
        private int index_pic;

        public String getIndex_type() {
            return index_type;
        }

        public String getIndex_type_desc() {
            return index_type_desc;
        }

        public String getIndex_level() {
            return index_level;
        }

        public String getIndex_content() {
            return index_content;
        }

        /**
         * Returns 0 until setIndex_pic is called.
         */
        public int getIndex_pic() {
            return index_pic;
        }

        public void setIndex_pic(int index_pic) {
            this.index_pic = index_pic;
        }
    }
}
