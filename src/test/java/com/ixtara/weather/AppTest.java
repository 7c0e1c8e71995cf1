package com.ixtara.weather;

import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.image.ImageCacheManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests. Robolectric keeps the app's static state between the tests of one run,
 * so what WeatherApplication and the screens put in Constants is cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetConstants() {
        Constants.COMMON_CITYS.clear();
        Constants.CARD_INTELLIGENT.clear();
        Constants.CARD_NO_DISPLAY.clear();
        Constants.specialList.clear();
        Constants.dailyList.clear();
        Constants.remindingCity = null;
        Constants.mainWeatherBean = null;
        Constants.CURRENT_SOLAR_TERM = null;
        Constants.isFirstLogin = true;
        Constants.isUpdateWeather = false;
        TestSupport.FixedGeocoder.address = null;
        // Robolectric drops the looper's pending tasks after each test, so a batch of images a test left in flight
        // never reaches the app's static image loader, which would then hold every later image: start a new one
        ReflectionHelpers.setStaticField(ImageCacheManager.class, "mImageLoader", null);
    }
}
