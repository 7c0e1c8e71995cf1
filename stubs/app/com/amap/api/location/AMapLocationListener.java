// Stand-in for the location provider's SDK: the listener that receives a location result.
package com.amap.api.location;

/**
 * 定位结果回调
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
