/*
 * Tests the detail screens reached from a weather page. Each test starts MainActivity with one
 * saved city or a faked location, waits until the weather is loaded and takes the first page
 * fragment. It taps a card on that page, takes the Intent MainActivity recorded through
 * Robolectric's shadow and builds the started screen from it, so the screen receives the real
 * extras. Texts, drawables, chart fields read by reflection, share output and Back handling are
 * then checked. Share checks reuse MainScreenTest's gallery and chooser helpers, and the fixed
 * screen size in the Config qualifiers gives layouts real widths and heights.
 */
package com.ixtara.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtara.weather.activity.CardAndRemindActivity;
import com.ixtara.weather.activity.CommonWebViewActivity;
import com.ixtara.weather.activity.DisasterWarningActivity;
import com.ixtara.weather.activity.IndexDetailActivity;
import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.activity.PrecipitationMapActivity;
import com.ixtara.weather.activity.RainfallDetailActivity;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.fragment.WeatherFragment;
import com.ixtara.weather.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.ixtara.weather.MainScreenTest.chooser;
import static com.ixtara.weather.MainScreenTest.city;
import static com.ixtara.weather.MainScreenTest.gallery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens a weather page opens. */
@Config(qualifiers = "+w411dp-h891dp-xxhdpi")
public class DetailScreensTest extends AppTest {

    /**
     * Set by start and read by openStarted and open, so a page must be started before any screen
     * is opened.
     */
    private MainActivity main;

    /** MainActivity with one saved city; returns its page once the weather is shown. */
    private WeatherFragment startPage(CitySearchBean city) {
        // Starts the gateway here; tests that use start directly start it themselves.
        TestSupport.gateway();
        Constants.COMMON_CITYS.clear();
        Constants.COMMON_CITYS.add(city);
        Constants.remindingCity = city;
        // Ready once the city's bean has its weather filled in.
        return start(() -> city.getWeather() != null);
    }

    private WeatherFragment start(BooleanSupplier ready) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(ready);
        // A longer idle after the weather arrives lets the page lay out its cards before they are
        // tapped.
        TestSupport.idle(100);
        ViewPager pager = main.findViewById(R.id.vp_weather);
        return (WeatherFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
    }

    private static MainWeatherBean weatherOf(WeatherFragment page) {
        // Reads the weather from the bean passed in the fragment's arguments.
        return ((CitySearchBean) page.getArguments().getSerializable("CitySearchBean")).getWeather();
    }

    /** Taps a view of the page and opens the screen it started. */
    private <T extends Activity> T open(WeatherFragment page, int viewId, Class<T> screen) {
        tap(page.getView().findViewById(viewId));
        return openStarted(screen);
    }

    /** A user's tap: only on a view the screen shows. */
    private static void tap(View view) {
        // Fails on a hidden view instead of clicking it, since performClick works even on views a
        // user could not reach.
        assertTrue(view.isShown());
        view.performClick();
    }

    private <T extends Activity> T openStarted(Class<T> screen) {
        // Takes and removes the next recorded start, so repeated calls see each started screen
        // once.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Built from the recorded intent, so the screen sees the extras the page put in it.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        TestSupport.idle(10);
        return activity;
    }

    private static void tapRow(WeatherFragment page, int listId, int position) {
        RecyclerView list = page.getView().findViewById(listId);
        // No waiting here: the page must already have laid out this position.
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int drawableRes(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the screen's share icon; returns the saved image of the share sheet's attachment. */
    private static Bitmap shareImage(Activity activity, int shareId) {
        // Captures the bytes the app writes to the gallery during the share.
        ByteArrayOutputStream saved = gallery();
        activity.findViewById(shareId).performClick();
        Intent send = chooser(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream must be the gallery image the share just saved.
        assertEquals(MainScreenTest.GALLERY_IMAGE, send.getParcelableExtra(Intent.EXTRA_STREAM));
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    @Test
    public void warningOpensDetailWithLevelAndGuide() {
        WeatherFragment page = startPage(city("北京", "101010100", "北京"));
        MainWeatherBean.AlertBean alert = weatherOf(page).getAlert().get(0);
        tapRow(page, R.id.rv_weather_alert, 0);
        DisasterWarningActivity warning = openStarted(DisasterWarningActivity.class);
        assertEquals("霾黄色预警", text(warning, R.id.tv_disaster_name));
        assertEquals(alert.getPublishTime(), text(warning, R.id.tv_warning_time));
        assertTrue(text(warning, R.id.tv_disaster_content).endsWith(alert.getContent()));
        TextView district = warning.findViewById(R.id.tv_warning_district);
        // The district line is the alert's province and city followed by "发布" and the warning
        // title.
        assertEquals(alert.getProvice() + alert.getCity() + "发布霾黄色预警", district.getText().toString());
        // A yellow warning colours the district line yellow and shows only the yellow badge.
        assertEquals(warning.getResources().getColor(R.color.warning_yellow), district.getCurrentTextColor());
        assertEquals(View.VISIBLE, warning.findViewById(R.id.iv_warning_yellow).getVisibility());
        assertEquals(View.GONE, warning.findViewById(R.id.iv_warning_red).getVisibility());
        assertEquals(R.drawable.w_mai_yellow, drawableRes(warning, R.id.iv_disaster_img));
        assertEquals("12小时内可能出现能见度小于3000米的霾。\n1. 减少户外活动；\n2. 驾车注意安全。", text(warning, R.id.tv_warning_tips));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void livingIndexOpensDetailInChosenUnitAndShares() {
        // Switches the unit to Fahrenheit before the page starts, so the detail screen converts
        // the temperature.
        Constants.CURRENT_TEMPERATURE = ResourcesUtils.findNameById(RuntimeEnvironment.getApplication(), R.string.fahrenheit_degree);
        WeatherFragment page = startPage(city("北京", "101010100", "北京"));
        MainWeatherBean weather = weatherOf(page);
        MainWeatherBean.IndexBean sport = weather.getIndex().get(1);
        // Row 1 is the sport index.
        tapRow(page, R.id.rv_living_index, 1);
        IndexDetailActivity detail = openStarted(IndexDetailActivity.class);
        assertEquals("运动指数", text(detail, R.id.tv_act_name));
        assertEquals(sport.getIndex_level(), text(detail, R.id.tv_index_level));
        assertEquals(sport.getIndex_content(), text(detail, R.id.tv_index_content));
        // The sport background depends on the level: only "较适宜" gets the yes image.
        assertEquals("较适宜".equals(sport.getIndex_level()) ? R.drawable.zhishu_yd_yes : R.drawable.zhishu_yd_no,
                drawableRes(detail, R.id.iv_index_bg));
        int celsius = Integer.parseInt(weather.getCurrent().getTemperature());
        // The conversion is 1.8 times Celsius truncated to int, plus 32: 10°C gives 18 + 32 = 50℉,
        // and -3°C gives (int) -5.4 = -5, so 27℉.
        assertEquals("温度:  " + ((int) (1.8 * celsius) + 32) + "℉", text(detail, R.id.tv_temperature));
        // The sunrise comes from the second forecast day's "sunrise|sunset" string, taken before
        // the bar.
        assertEquals("日出:  " + weather.getForecast().get(1).getSunrise_sunset().split("\\|")[0], text(detail, R.id.tv_sunrise));

        // Storage permission is needed before sharing, since sharing saves the image to the
        // gallery first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap image = shareImage(detail, R.id.iv_share_index_detail);
        // The shared image spans the width of the scrolled content.
        assertEquals(detail.findViewById(R.id.sv_content).getWidth(), image.getWidth());

        // Changes the clothing index level in place so that row 0 opens with the mild background.
        ReflectionHelpers.setField(weather.getIndex().get(0), "index_level", "较舒适"); // clothing: mild, not freezing
        tapRow(page, R.id.rv_living_index, 0);
        assertEquals(R.drawable.zhishu_cy_re, drawableRes(openStarted(IndexDetailActivity.class), R.id.iv_index_bg));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rainfallCardOpensTwoHourChartAndShares() {
        // The rainfall card is hidden by default; moving every hidden card into the shown list
        // makes it appear.
        Constants.CARD_INTELLIGENT.addAll(Constants.CARD_NO_DISPLAY); // rainfall card shown in card settings
        // the located page gets the minute precipitation (广州 天河: raining now)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Started after the permissions are granted, so that the page is allowed to locate itself.
        TestSupport.gateway();
        TestSupport.locateAt(23.125, 113.361, "广州市", "天河区");
        WeatherFragment page = start(() -> Constants.mainWeatherBean != null);
        // Waits until the page's chart has its nine minute values.
        TestSupport.waitFor(() -> ((List<?>) ReflectionHelpers.getField(page.getRainfall(), "values")).size() == 9);

        RainfallDetailActivity detail = open(page, R.id.ll_rainfall, RainfallDetailActivity.class);
        assertEquals("天河", text(detail, R.id.tv_rainfall_city));
        // The detail chart gets the same nine values, the first one above zero since it is raining
        // at that spot.
        List<Double> minutes = ReflectionHelpers.getField(detail.findViewById(R.id.acv_rainfall), "values");
        assertEquals(9, minutes.size());
        assertTrue(minutes.get(0) > 0);
        String desc = ReflectionHelpers.getField(page.getRainfall(), "description");
        // The detail chart shows the same description text as the page's chart.
        assertEquals(desc, ReflectionHelpers.getField(detail.findViewById(R.id.acv_rainfall), "description"));
        Bitmap image = shareImage(detail, R.id.iv_share_rainfall_detail);
        // The shared image is taller than the title bar, so it captures more than the title.
        assertTrue(image.getHeight() > detail.findViewById(R.id.ll_title_rd).getHeight());
    }

    @Test
    public void webCardsOpenWebPageThatSharesLinkAndGoesBack() {
        WeatherFragment page = startPage(city("北京", "101010100", "北京"));
        // The four arrays run in parallel: card, expected title, and page the loaded URL ends
        // with.
        int[] cards = {R.id.cv_img_typhoon, R.id.cv_img_speech, R.id.cv_solar_terms, R.id.cv_beautiful_video};
        int[] titles = {R.string.typhoon_path, R.string.weather_speech, R.string.solar_terms, R.string.weather_video};
        String[] pages = {"typhoon.html", "speech.html", "solarterm.html", "video.html"};
        for (int i = 0; i < cards.length; i++) {
            tap(page.getView().findViewById(cards[i]));
            // peek leaves the intent queued, so each card can be checked first.
            Intent started = shadowOf(main).peekNextStartedActivity();
            assertEquals(main.getString(titles[i]), started.getStringExtra("webviewTitle"));
            assertTrue(started.getStringExtra("loadUrl").endsWith("/web/" + pages[i]));
            // Drops every recorded start except the last, so openStarted opens the video page.
            if (i < cards.length - 1) {
                shadowOf(main).getNextStartedActivity();
            }
        }
        CommonWebViewActivity web = openStarted(CommonWebViewActivity.class);
        String url = shadowOf((WebView) web.findViewById(R.id.wv_detail_content)).getLastLoadedUrl();
        assertTrue(url.endsWith("/web/video.html"));
        assertEquals("天气视频", text(web, R.id.tv_act_name));

        web.findViewById(R.id.iv_share).performClick();
        // The shared text carries the page title and ends with the loaded URL.
        String shared = chooser(web).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("天气视频") && shared.endsWith(url));

        // a link followed in the page, then Back twice: back to the card's page, then the screen closes
        WebView view = web.findViewById(R.id.wv_detail_content);
        String link = url.replace("video.html", "typhoon.html");
        // Both entries are pushed into the shadow's history, so canGoBack holds after the link is
        // followed.
        shadowOf(view).pushEntryToHistory(url);
        view.loadUrl(link);
        shadowOf(view).pushEntryToHistory(link);
        // The first Back goes back inside the WebView and keeps the screen open; the second, with
        // no history left, closes it.
        pressBack(web);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertEquals(url, view.getUrl());
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // A down and an up event are both sent, as a real key press does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void rainfallChartOpensPrecipitationMap() {
        // The rainfall chart is present only when the rainfall card is shown.
        Constants.CARD_INTELLIGENT.addAll(Constants.CARD_NO_DISPLAY); // rainfall card shown in card settings
        WeatherFragment page = startPage(city("北京", "101010100", "北京"));
        // Tapping the chart opens the precipitation map, which stays open after setup.
        PrecipitationMapActivity map = open(page, R.id.acv_rainfall, PrecipitationMapActivity.class);
        assertFalse(map.isFinishing());
    }

    @Test
    public void addCardRowOpensCardSettingsTab() {
        WeatherFragment page = startPage(city("北京", "101010100", "北京"));
        CardAndRemindActivity cards = open(page, R.id.ll_add_card, CardAndRemindActivity.class);
        // The add-card row opens the card settings screen with its own title, on the card tab.
        assertEquals("卡片设置", text(cards, R.id.tv_act_name));
        TabLayout tabs = cards.findViewById(R.id.tl_card_remind);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("卡片", tabs.getTabAt(0).getText().toString());
    }
}
