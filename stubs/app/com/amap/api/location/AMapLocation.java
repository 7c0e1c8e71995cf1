// Stand-in for the location provider's SDK: one location result (a fix plus its reverse-geocoded
// address, or an error code and text).
package com.amap.api.location;

import android.location.Location;

/**
 * 定位结果；错误码 0 表示成功
 */
public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "";
    private String city = "";
    private String district = "";
    private String address = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    // 区县，如 "海淀区"
    public String getDistrict() {
        return district;
    }

    void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
