/*
 * A mutable city record that can carry its latest weather and a flag marking it as the reminder
 * city. It is Serializable together with MainWeatherBean, so a city with its weather can go into
 * an Intent or be written out whole. The constructors cover an empty record, a name-only
 * placeholder and a full search result without a district.
 */
package com.ixtara.weather.bean;

import java.io.Serializable;

/**
 * 城市（搜索结果、常用城市、提醒城市），weather 为该城市最近一次的天气
 */
public class CitySearchBean implements Serializable {

    private String name;
    private String displayName;
    private String stationId;
    private String province;
    private String city;
    private String district;
    /**
     * Java serialization of this class needs MainWeatherBean and its nested types to stay
     * Serializable; otherwise writing fails with NotSerializableException.
     */
    private MainWeatherBean weather;
    // 是否为提醒城市
    private boolean reminding;

    public CitySearchBean() {
    }

    // 占位城市（如"定位中"），还没有站点
    public CitySearchBean(String name) {
        this.name = name;
        this.stationId = "";
    }

    /**
     * displayName comes before name and both are Strings, so swapped arguments still compile.
     * district and weather stay null, and reminding stays false.
     */
    public CitySearchBean(String displayName, String name, String stationId, String province, String city) {
        this.displayName = displayName;
        this.name = name;
        this.stationId = stationId;
        this.province = province;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public MainWeatherBean getWeather() {
        return weather;
    }

    public void setWeather(MainWeatherBean weather) {
        this.weather = weather;
    }

    public boolean isReminding() {
        return reminding;
    }

    public void setReminding(boolean reminding) {
        this.reminding = reminding;
    }
}
