// Stand-in for the location provider's SDK: the location client. The fix is the device's last known
// location (Android's LocationManager), the city and district come from Android's Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 定位客户端：单次定位，结果在主线程回调给监听器
 */
public class AMapLocationClient {

    /**
     * These codes are this stub's own; the real SDK reports different numbers, such as 12 for a
     * missing location permission.
     */
    private static final int ERROR_NO_FIX = 1;          // 没有可用的位置
    private static final int ERROR_NO_PERMISSION = 2;   // 没有定位权限
    private static final int ERROR_NO_ADDRESS = 3;      // 逆地理编码失败

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    // 每次开始或停止定位加一，旧的结果不再回调
    private volatile int session;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * The real SDK obtains a fresh fix and, unless onceLocation is set, keeps reporting at an
     * interval. This stub answers each start once, with the newest last-known fix among Android's
     * providers, and passes on that fix's coordinates without converting them.
     */
    public void startLocation() {
        final int mySession = ++session;
        final boolean needAddress = option.isNeedAddress();
        final AMapLocation result = new AMapLocation(LocationManager.PASSIVE_PROVIDER);
        Location fix = null;
        try {
            fix = lastKnownFix();
        } catch (SecurityException e) {
            result.setErrorCode(ERROR_NO_PERMISSION);
            result.setErrorInfo("定位失败：没有定位权限");
            deliver(mySession, result);
            return;
        }
        if (fix == null) {
            result.setErrorCode(ERROR_NO_FIX);
            result.setErrorInfo("定位失败：没有可用的位置，请打开位置服务");
            deliver(mySession, result);
            return;
        }
        result.set(fix);
        if (!needAddress) {
            deliver(mySession, result);
            return;
        }
        // 逆地理编码可能阻塞，放到子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                fillAddress(result);
                deliver(mySession, result);
            }
        }).start();
    }

    public void stopLocation() {
        session++;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    // 各个定位源中最新的一个已知位置
    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    private void fillAddress(AMapLocation result) {
        Address address = null;
        try {
            List<Address> list = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                    .getFromLocation(result.getLatitude(), result.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                address = list.get(0);
            }
        } catch (Exception e) {
            result.setErrorInfo("定位失败：" + e.getMessage());
        }
        String city = address == null ? null : firstNotEmpty(address.getLocality(), address.getAdminArea());
        if (city == null) {
            result.setErrorCode(ERROR_NO_ADDRESS);
            if (result.getErrorInfo().isEmpty()) {
                result.setErrorInfo("定位失败：无法取得所在城市");
            }
            return;
        }
        result.setCity(city);
        String district = firstNotEmpty(address.getSubLocality(), address.getSubAdminArea());
        result.setDistrict(district == null ? "" : district);
        result.setAddress(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "");
    }

    private static String firstNotEmpty(String a, String b) {
        if (a != null && !a.isEmpty()) {
            return a;
        }
        return b != null && !b.isEmpty() ? b : null;
    }

    private void deliver(final int mySession, final AMapLocation result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mySession == session && listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }
}
