/*
 * Turns an AMapLocation into multi-line text with one field per line, choosing success fields or
 * failure fields by the error code.
 */
package com.ixtara.weather.utils;

import com.amap.api.location.AMapLocation;

/**
 * 定位结果转为可读文字，用于日志
 */
public class AMapUtils {

    public static String getLocationStr(AMapLocation location) {
        // A null fix returns a fixed failure line instead of throwing.
        if (location == null) {
            return "定位失败：location is null";
        }
        StringBuilder sb = new StringBuilder();
        // Error code 0 means success; any other code prints the code and the SDK's error text
        // instead of the coordinates.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功\n");
            sb.append("经度: ").append(location.getLongitude()).append("\n");
            sb.append("纬度: ").append(location.getLatitude()).append("\n");
            sb.append("城市: ").append(location.getCity()).append("\n");
            sb.append("区: ").append(location.getDistrict()).append("\n");
            sb.append("地址: ").append(location.getAddress()).append("\n");
        } else {
            sb.append("定位失败\n");
            sb.append("错误码: ").append(location.getErrorCode()).append("\n");
            sb.append("错误信息: ").append(location.getErrorInfo()).append("\n");
        }
        return sb.toString();
    }
}
