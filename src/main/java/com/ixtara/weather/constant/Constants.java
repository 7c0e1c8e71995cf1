/*
 * Serves two roles: public static fields hold app-wide state that any class reads and writes, and
 * static methods build the parameter map for each gateway request. Every builder goes through
 * params, which always adds the method entry and then copies the key-value pairs. The list fields
 * are final, so their references never change and code updates them in place.
 */
package com.ixtara.weather.constant;

import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.bean.SolarTermBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局状态和网关请求参数。每个请求的 method 就是构造它的方法名，参数以原名放入，null 参数不放
 * （HttpUtils 会把 null 写成文本 "null"）。
 */
public class Constants {
    //网关成功码
    public static final String SUCCESS = "0";

    //当前单位和语言，保存的是字符串资源的名字
    public static String CURRENT_TEMPERATURE = "centigrade_degree";
    public static String CURRENT_SPEED = "beaufort_scale";
    public static String CURRENT_PRESSURE = "hundred_pascal";
    public static String CURRENT_LANGUAGE = "follow_system";

    /**
     * These initial values apply at each process start; this class does not save or load any of
     * these fields.
     */
    public static boolean isFirstLogin = true;
    public static boolean isUpdateWeather = false;
    public static SolarTermBean CURRENT_SOLAR_TERM = null;
    //提醒城市，null表示还没有选
    public static CitySearchBean remindingCity = null;
    //定位城市的天气
    public static MainWeatherBean mainWeatherBean = null;

    //常用城市，第0个是定位城市
    public static final List<CitySearchBean> COMMON_CITYS = new ArrayList<>();
    /**
     * final fixes only the reference. The contents change through add, remove and clear, and every
     * holder of these lists sees those changes.
     */
    public static final List<CardInfoBean> CARD_INTELLIGENT = new ArrayList<>();
    public static final List<CardInfoBean> CARD_NO_DISPLAY = new ArrayList<>();
    public static final List<CardInfoBean> specialList = new ArrayList<>();
    public static final List<CardInfoBean> dailyList = new ArrayList<>();

    /**
     * Reads keyValues as alternating keys and values. A key with a null value is skipped, a
     * trailing key without a value is ignored, and a repeated key keeps its last value. For
     * example, params("memberLogin", "account", "a", "password", null, "code", "1") gives three
     * entries: method, account and code. Each call returns a new HashMap, whose iteration order is
     * not guaranteed to follow insertion order.
     */
    private static Map<String, String> params(String method, String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // method goes in first, so a pair with the key method would replace it; no builder here
        // passes one.
        map.put("method", method);
        // The test i + 1 < length stops before an unpaired last key, so an odd-length array never
        // reads past its end.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    public static Map<String, String> getCardAndCity(String mobile) {
        return params("getCardAndCity", "mobile", mobile);
    }

    public static Map<String, String> citySearch(String city) {
        return params("citySearch", "city", city);
    }

    public static Map<String, String> weatherSearch(String stationId) {
        return params("weatherSearch", "stationId", stationId);
    }

    public static Map<String, String> logInstall(String os, String model) {
        return params("logInstall", "os", os, "model", model);
    }

    //第4、9到12个参数调用处都传空串，不发送
    public static Map<String, String> saveMember(String id, String mobile, String password, String p4, String nickName,
                                                 String birthday, String addr, String autograph, String p9, String p10,
                                                 String p11, String p12) {
        return params("saveMember", "id", id, "mobile", mobile, "password", password, "nickName", nickName,
                "birthday", birthday, "addr", addr, "autograph", autograph);
    }

    public static Map<String, String> bind(String bindType, String memberId, String bindValue, String verifyCode) {
        return params("bind", "bindType", bindType, "memberId", memberId, "bindValue", bindValue, "verifyCode", verifyCode);
    }

    //登录验证码
    public static Map<String, String> sendSms(String phone) {
        // sendSms and sendSms2 send the number under the same key, phone; only the method name
        // differs.
        return params("sendSms", "phone", phone);
    }

    //绑定手机验证码
    public static Map<String, String> sendSms2(String phone) {
        return params("sendSms2", "phone", phone);
    }

    /**
     * Password and code are both optional here: whichever is null is left out of the map.
     */
    public static Map<String, String> memberLogin(String account, String password, String code) {
        return params("memberLogin", "account", account, "password", password, "code", code);
    }

    public static Map<String, String> oneKeyLogon(String type, String openId) {
        return params("oneKeyLogon", "type", type, "openId", openId);
    }

    public static Map<String, String> syncCity(String mobile, String stationIds) {
        return params("syncCity", "mobile", mobile, "stationIds", stationIds);
    }

    /**
     * Takes no arguments, so the map holds only the method entry.
     */
    public static Map<String, String> hotCity() {
        return params("hotCity");
    }

    public static Map<String, String> feedback(String content, String versionName, String memberId) {
        return params("feedback", "content", content, "versionName", versionName, "memberId", memberId);
    }

    public static Map<String, String> syncCard(String mobile, String signs) {
        return params("syncCard", "mobile", mobile, "signs", signs);
    }

    public static Map<String, String> bootImg() {
        return params("bootImg");
    }
}
