// Stand-in for the location provider's SDK: the options of a location request. Only needAddress
// changes what this stand-in does; the others are kept as the app sets them.
package com.amap.api.location;

/**
 * 定位参数
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP, HTTPS
    }

    /**
     * Every field except needAddress is stored and never read here, so the mode, the timeout, the
     * once-only setting and the rest change nothing; the real SDK acts on them.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;
    private boolean gpsFirst;
    private long httpTimeOut = 30000;
    private boolean needAddress = true;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean sensorEnable;
    private boolean wifiScan = true;
    private boolean locationCacheEnable = true;

    public void setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setLocationProtocol(AMapLocationProtocol locationProtocol) {
        this.locationProtocol = locationProtocol;
    }

    public void setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
    }

    public void setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
    }

    // 是否返回逆地理地址信息（城市、区县）
    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
    }

    public void setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
    }

    public void setWifiScan(boolean wifiScan) {
        this.wifiScan = wifiScan;
    }

    public void setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
    }
}
