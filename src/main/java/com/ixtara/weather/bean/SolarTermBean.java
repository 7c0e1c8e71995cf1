package com.ixtara.weather.bean;

/**
 * 当前节气。WeatherApplication 从偏好 "currentSolarTerm" 用 Gson 读出；现有代码还没有写入它，
 * 也没有读取它的任何字段，所以这里暂不定义字段。
 */
public class SolarTermBean {

    public SolarTermBean() {
    }
}
