package com.ixtara.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.view.TwentyFoursHoursWeatherTrendView2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The weather page's 24-hour card: the chart draws a weather icon per run of hours. */
@Config(qualifiers = "+w411dp-h891dp-xxhdpi")
public class HourChartTest extends AppTest {

    @Test
    public void hourChartDrawsIconsWhenFirstHourIsOffTheForecastDays() {
        TestSupport.gateway();
        CitySearchBean beijing = new CitySearchBean("北京", "北京", "101010100", "北京", "北京");
        Constants.COMMON_CITYS.clear();
        Constants.COMMON_CITYS.add(beijing);
        Constants.remindingCity = beijing;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> beijing.getWeather() != null);
        MainWeatherBean weather = beijing.getWeather();
        // an answer whose first hour is still yesterday (forecast[0]), a day the chart has no sunrise for
        String yesterday = weather.getForecast().get(0).getForecasttime().replace("-", "");
        ReflectionHelpers.setField(weather.getHourfc().get(0), "jf", yesterday + "2300");
        TwentyFoursHoursWeatherTrendView2 chart = main.findViewById(R.id.weather_trend);
        chart.setData(weather.getHourfc(), weather.getForecast());

        List<Integer> iconWidths = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                iconWidths.add(bitmap.getWidth());
            }
        });
        // the 96 px icons fit a third of the 50 dp hour step (50 px): decoded at half size
        assertEquals(48, (int) iconWidths.get(0));
    }
}
