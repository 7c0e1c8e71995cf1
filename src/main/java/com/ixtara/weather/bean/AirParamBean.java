/*
 * Holds one air-quality reading as a name and a value, both fixed at construction with no setters.
 */
package com.ixtara.weather.bean;

/**
 * 空气质量的一项参数（如 PM2.5 及其数值）
 */
public class AirParamBean {

    private String name;
    private String value;

    public AirParamBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
