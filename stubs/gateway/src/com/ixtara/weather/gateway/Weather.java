// 应用服务器的替身（stand-in for the app's server）：由 data/weather.json 里各站点的基础值和当前时间
// 算出 weatherSearch 的 MainWeatherBean 和 /getprecipitation 的分钟降水。
package com.ixtara.weather.gateway;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Weather {
    // 天气代码 00..33 的名称，53 是霾
    private static final String[] DESC = {"晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨", "中雨",
            "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪", "大雪", "暴雪", "雾", "冻雨", "沙尘暴", "小到中雨",
            "中到大雨", "大到暴雨", "暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪", "大到暴雪", "浮尘", "扬沙",
            "强沙尘暴", "浓雾", "雪"};
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter JF = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final LocalDate NEW_MOON = LocalDate.of(2000, 1, 6);

    static class Base {
        int temp, spread, humidity, pressure, visibility;
        String[] codes, winds, windForce;
        int[] aqi;
        List<Map<String, String>> alerts;
        Rain rain;
    }

    static class Rain {
        int start, minutes;
        double peak;
    }

    static class Data {
        Map<String, Base> stations;
    }

    private final Map<String, Base> stations;

    Weather(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            stations = new Gson().fromJson(r, Data.class).stations;
        }
    }

    static String desc(String code) {
        int c = Integer.parseInt(code);
        return c == 53 ? "霾" : DESC[c];
    }

    // 雨雪天气
    static boolean wet(String code) {
        int c = Integer.parseInt(code);
        return c >= 3 && c <= 17 || c == 19 || c >= 21 && c <= 28 || c == 33;
    }

    private static String cycle(String[] values, int i) {
        return values[i % values.length];
    }

    /** 第 i 天（0 = 昨天）白天的天气；夜间取下一天的，形成过渡 */
    private static String am(Base b, int i) {
        return cycle(b.codes, i);
    }

    private static String pm(Base b, int i) {
        return cycle(b.codes, i + 1);
    }

    /** temp 是全年平均的白天最高气温，加上随纬度变大的季节变化（7 月中最热） */
    private static int season(double lat, LocalDate d) {
        return (int) Math.round(Math.max(0, lat - 15) * 0.6 * Math.cos(2 * Math.PI * (d.getDayOfYear() - 198) / 365.0));
    }

    private static int max(Base b, int i, int season) {
        return b.temp + season + (i * 7) % 5 - 2 - (wet(am(b, i)) ? 3 : 0);
    }

    private static int aqi(Base b, int i) {
        return b.aqi[i % b.aqi.length];
    }

    /** 最低气温在 2 点，最高在 14 点 */
    private static int hourTemp(Base b, int i, int season, int hour) {
        int max = max(b, i, season), min = max - b.spread;
        return min + (int) Math.round((max - min) * (1 + Math.cos(2 * Math.PI * (hour - 14) / 24)) / 2);
    }

    Map<String, Object> build(GatewayServer.City c) {
        Base b = stations.get(c.stationId);
        LocalDate today = LocalDate.now();
        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        int season = season(c.lat, today);

        List<Object> forecast = new ArrayList<>();
        List<Object> airForecast = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            LocalDate d = today.plusDays(i - 1);
            double[] sun = sun(c, d);
            // 月出每天约晚 48 分钟，新月时和日出同时
            double age = (ChronoUnit.DAYS.between(NEW_MOON, d) % 29.53 + 29.53) % 29.53;
            double moonrise = sun[0] + age * 24 / 29.53;
            int max = max(b, i, season);
            forecast.add(map("forecasttime", d.toString(), "sunrise_sunset", hm(sun[0]) + "|" + hm(sun[1]),
                    "moonrise_moonset", hm(moonrise) + "|" + hm(moonrise + 12.4),
                    "weather_am", am(b, i), "weather_am_desc", desc(am(b, i)),
                    "weather_pm", pm(b, i), "weather_pm_desc", desc(pm(b, i)),
                    "temperature_am", String.valueOf(max), "temperature_pm", String.valueOf(max - b.spread),
                    "winddir_am", cycle(b.winds, i), "winddir_pm", cycle(b.winds, i + 1), "windpower_am", cycle(b.windForce, i)));
            int aqi = aqi(b, i);
            airForecast.add(map("maxlevel", level(aqi), "maxbgcolor", color(aqi),
                    "minaqi", String.valueOf(aqi * 3 / 5), "maxaqi", String.valueOf(aqi)));
        }

        // 逐小时：8 点到 20 点取当天白天的天气，之前取前一天夜间，之后取当天夜间
        List<Map<String, Object>> hourfc = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            LocalDateTime t = hour.plusHours(h);
            int day = (int) ChronoUnit.DAYS.between(today, t.toLocalDate()) + 1;
            int hh = t.getHour();
            String code = hh < 8 ? pm(b, day - 1) : hh < 20 ? am(b, day) : pm(b, day);
            hourfc.add(map("jf", t.format(JF), "ja", code, "ja_desc", desc(code), "jb", String.valueOf(hourTemp(b, day, season, hh))));
        }

        String code = (String) hourfc.get(0).get("ja");
        int c0 = Integer.parseInt(code);
        boolean wet = wet(code);
        String visibility = c0 == 18 || c0 == 32 ? "0.5" : c0 == 53 ? "3" : c0 == 20 || c0 >= 29 && c0 <= 31 ? "2"
                : String.valueOf(wet ? b.visibility / 2 : b.visibility);
        Map<String, Object> current = map("weather", code, "weather_desc", desc(code), "temperature", hourfc.get(0).get("jb"),
                "publishTime", hour.format(MINUTE), "windDirection_desc", cycle(b.winds, 1), "windForce", cycle(b.windForce, 1),
                "humidity", Math.min(98, b.humidity + (wet ? 30 : 0)) + "%", "pressure", String.valueOf(b.pressure - (wet ? 5 : 0)),
                "visibility", visibility, "dayImg", "/img/bg/day.png", "nightImg", "/img/bg/night.png");

        int aqi = aqi(b, 1);
        Map<String, Object> air = map("aqi", String.valueOf(aqi), "level", level(aqi), "pm25", String.valueOf(aqi * 7 / 10),
                "pm10", String.valueOf(aqi * 11 / 10), "so2", String.valueOf(3 + aqi / 20), "no2", String.valueOf(10 + aqi / 4),
                "co", String.format(java.util.Locale.ROOT, "%.1f", 0.3 + aqi / 200.0), "o3", String.valueOf(40 + aqi / 3));

        List<Object> alerts = new ArrayList<>();
        for (Map<String, String> a : b.alerts) {
            alerts.add(map("type", a.get("type"), "level", a.get("level"), "content", a.get("content"),
                    "publishTime", hour.minusHours(2).format(MINUTE), "provice", c.province, "city", c.city));
        }

        return map("current", current, "forecast", forecast, "hourfc", hourfc, "air", air, "air_forecast", airForecast,
                "alert", alerts, "index", indexes(b, season));
    }

    /** 生活指数由今天的天气、气温和空气质量得出 */
    private static List<Object> indexes(Base b, int season) {
        int max = max(b, 1, season);
        String[] ct = max >= 28 ? new String[]{"热", "天气炎热，建议着短衫、短裤等清凉夏季服装。"}
                : max >= 23 ? new String[]{"舒适", "建议着长袖T恤、衬衫加单裤等服装。"}
                : max >= 18 ? new String[]{"较舒适", "建议着薄外套、开衫牛仔衫裤等服装。"}
                : max >= 10 ? new String[]{"较冷", "建议着厚外套加毛衣等服装。"}
                : max >= 0 ? new String[]{"冷", "建议着棉衣、冬大衣或皮夹克等保暖服装。"}
                : new String[]{"寒冷", "天气寒冷，建议着厚羽绒服、毛皮大衣加厚毛衣等隆冬服装。"};
        boolean badDay = wet(am(b, 1)) || aqi(b, 1) > 150;
        boolean rainSoon = wet(am(b, 1)) || wet(am(b, 2)) || wet(am(b, 3));
        String uv = "00".equals(am(b, 1)) ? "强" : "01".equals(am(b, 1)) ? "中等" : "弱";
        List<Object> list = new ArrayList<>();
        list.add(map("index_type", "ct", "index_type_desc", "穿衣指数", "index_level", ct[0], "index_content", ct[1]));
        list.add(map("index_type", "yd", "index_type_desc", "运动指数", "index_level", badDay ? "较不宜" : "较适宜",
                "index_content", badDay ? "天气较差，建议在室内进行低强度运动。" : "天气较好，适宜户外运动，请注意补充水分。"));
        list.add(map("index_type", "xc", "index_type_desc", "洗车指数", "index_level", rainSoon ? "不宜" : "适宜",
                "index_content", rainSoon ? "未来三天有雨雪，洗车后容易被弄脏。" : "未来三天无雨雪，适宜洗车。"));
        list.add(map("index_type", "uv", "index_type_desc", "紫外线指数", "index_level", uv,
                "index_content", "强".equals(uv) ? "紫外线辐射强，外出请涂抹防晒霜、戴遮阳帽。" : "紫外线辐射较弱，外出可适当防护。"));
        return list;
    }

    /** 北京时间的日出、日落（小时），按纬度、经度和日期近似计算 */
    private static double[] sun(GatewayServer.City c, LocalDate d) {
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + d.getDayOfYear()) / 365.0);
        double halfDay = Math.toDegrees(Math.acos(-Math.tan(Math.toRadians(c.lat)) * Math.tan(decl))) / 15;
        double noon = 12 + (120 - c.lon) / 15;
        return new double[]{noon - halfDay, noon + halfDay};
    }

    private static String hm(double hours) {
        int m = ((int) Math.round(hours * 60) % 1440 + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private static String level(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
    }

    private static String color(int aqi) {
        return aqi <= 50 ? "#00E400" : aqi <= 100 ? "#FFFF00" : aqi <= 150 ? "#FF7E00" : aqi <= 200 ? "#FF0000" : aqi <= 300 ? "#99004C" : "#7E0023";
    }

    /** 最近站点未来 120 分钟的降水和描述 */
    Map<String, Object> precipitation(String type, String ll, Collection<GatewayServer.City> cities) {
        String[] lonLat = ll == null ? new String[0] : ll.split(",");
        double lon, lat;
        try {
            if (!"forecast".equals(type) || lonLat.length != 2) {
                throw new NumberFormatException(ll);
            }
            lon = Double.parseDouble(lonLat[0].trim());
            lat = Double.parseDouble(lonLat[1].trim());
        } catch (NumberFormatException e) {
            return map("status", "failed", "error", "参数错误");
        }
        GatewayServer.City nearest = null;
        for (GatewayServer.City c : cities) {
            if (nearest == null || dist(c, lon, lat) < dist(nearest, lon, lat)) {
                nearest = c;
            }
        }
        Rain rain = stations.get(nearest.stationId).rain;
        List<Double> values = new ArrayList<>();
        int first = -1, stop = -1;
        for (int i = 0; i < 120; i++) {
            double v = 0;
            if (rain != null && i >= rain.start && i < rain.start + rain.minutes) {
                v = Math.round(rain.peak * Math.sin(Math.PI * (i - rain.start + 0.5) / rain.minutes) * 100) / 100.0;
            }
            values.add(v);
            if (v > 0 && first < 0) {
                first = i;
            } else if (v == 0 && first == 0 && stop < 0) {
                stop = i;
            }
        }
        String description = first < 0 ? "未来两小时不会下雨" : first > 0 ? first + "分钟后有雨"
                : stop < 0 ? "正在下雨，未来两小时雨不会停" : "正在下雨，" + stop + "分钟后雨停";
        Map<String, Object> minutely = map("description", description, "precipitation_2h", values);
        return map("status", "ok", "result", map("minutely", minutely));
    }

    private static double dist(GatewayServer.City c, double lon, double lat) {
        return (c.lon - lon) * (c.lon - lon) + (c.lat - lat) * (c.lat - lat);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
