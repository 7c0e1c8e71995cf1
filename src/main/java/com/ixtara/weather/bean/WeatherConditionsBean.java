/*
 * Immutable row for one current-condition item: a label, its value text and a drawable id, all set
 * in the constructor with no setters.
 */
package com.ixtara.weather.bean;

/**
 * 当前天气状况的一项（名称、数值、图标）
 */
public class WeatherConditionsBean {

    private String weatherName;
    private String weatherValue;
    private int imgId;

    public WeatherConditionsBean(String weatherName, String weatherValue, int imgId) {
        this.weatherName = weatherName;
        this.weatherValue = weatherValue;
        this.imgId = imgId;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public String getWeatherValue() {
        return weatherValue;
    }

    public int getImgId() {
        return imgId;
    }
}
