/*
 * Exercises MainActivity's pager of per-city WeatherFragment pages under Robolectric, on a fixed
 * 411×891 dp xxhdpi screen. startMain fills Constants.COMMON_CITYS and remindingCity, builds the
 * activity and waits until the first city's bean holds weather. Tests then read pages through the
 * FragmentStatePagerAdapter and each page's arguments. Changes are driven by broadcasts, the
 * update alarm, simulated pulls and scrolls, delivered activity results and edits to the static
 * Constants card lists. Each change is followed by idling the looper or waiting before the
 * assertions. Because those Constants lists are static, a test that edits them also changes what
 * any page built afterwards shows.
 */
package com.ixtara.weather;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixtara.weather.activity.AppSettingsActivity;
import com.ixtara.weather.activity.CityManagerActivity;
import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.fragment.WeatherFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: MainActivity's pager of WeatherFragment pages. */
@Config(qualifiers = "+w411dp-h891dp-xxhdpi")
public class MainScreenTest extends AppTest {

    /**
     * Controller returned by startMain, kept so a test can pause and resume the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The name fills the first, second and fifth constructor arguments, so a city needs only a
     * name, station id and province.
     */
    static CitySearchBean city(String name, String stationId, String province) {
        return new CitySearchBean(name, name, stationId, province, name);
    }

    /** Saved cities as WeatherApplication restores them; page 0 (visible) loads its own weather. */
    private void startMain(CitySearchBean... cities) {
        // The saved cities and remindingCity are set before setup(), so the activity sees them
        // when it is created.
        TestSupport.gateway();
        Constants.COMMON_CITYS.clear();
        Constants.COMMON_CITYS.addAll(Arrays.asList(cities));
        Constants.remindingCity = cities[0];
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Only page 0 is awaited, so other cities have no weather until their page becomes
        // current. The extra 100 ms lets work posted after the load run.
        TestSupport.waitFor(() -> cities[0].getWeather() != null);
        TestSupport.idle(100);
    }

    private ViewPager pager() {
        return main.findViewById(R.id.vp_weather);
    }

    private WeatherFragment page(int i) {
        return (WeatherFragment) ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(i);
    }

    private static CitySearchBean cityOf(WeatherFragment page) {
        return (CitySearchBean) page.getArguments().getSerializable("CitySearchBean");
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_act_name)).getText().toString();
    }

    private LinearLayout indicators() {
        return main.findViewById(R.id.ll_indicators);
    }

    @Test
    public void updateTickReloadsVisiblePage() {
        startMain(city("北京", "101010100", "北京"));
        AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // The alarm scheduled at start repeats every 10 × 60 × 1000 = 600 000 ms and carries the
        // "updateWeather" action.
        ShadowAlarmManager.ScheduledAlarm tick = alarms.peekNextScheduledAlarm();
        assertEquals(10 * 60 * 1000, tick.interval);
        assertEquals("updateWeather", shadowOf(tick.operation).getSavedIntent().getAction());
        MainWeatherBean before = cityOf(page(0)).getWeather();

        // Firing the tick only raises Constants.isUpdateWeather; nothing is reloaded at this
        // point.
        alarms.fireAlarm(tick);
        TestSupport.idle(10);
        assertTrue(Constants.isUpdateWeather);
        // the user comes back to the screen: the visible page reloads and lowers the flag
        controller.pause().resume();
        TestSupport.waitFor(() -> !Constants.isUpdateWeather);
        // A different weather object, not just changed fields, shows the page loaded again.
        assertNotSame(before, cityOf(page(0)).getWeather());
    }

    @Test
    public void addedAndDeletedCitiesChangePages() {
        startMain(city("北京", "101010100", "北京"));
        CitySearchBean guangzhou = city("广州", "101280101", "广东");
        // as city search does: announce the city, then keep it in the saved cities
        Intent add = new Intent("addWeather").putExtra("CitySearchBean", guangzhou);
        // After the broadcast, the pager and the row of indicator dots both grow to 2. Page 1 is
        // the added city, and its weather loads only once it becomes current.
        main.sendBroadcast(add);
        Constants.COMMON_CITYS.add(guangzhou);
        TestSupport.idle(10);
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(2, indicators().getChildCount());
        assertEquals("101280101", cityOf(page(1)).getStationId());
        pager().setCurrentItem(1);
        TestSupport.waitFor(() -> guangzhou.getWeather() != null);
        assertEquals(guangzhou.getWeather().getCurrent().getTemperature() + "°", text(page(1), R.id.tv_current_temp));

        // as the city manager does: announce the deletion, then drop the city
        main.sendBroadcast(new Intent("deleteWeather").putExtra("CitySearchBean", guangzhou));
        // After the deletion, one page and one dot remain and the pager is back on page 0.
        Constants.COMMON_CITYS.remove(guangzhou);
        TestSupport.idle(10);
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals(1, indicators().getChildCount());
        assertEquals(0, pager().getCurrentItem());
        assertEquals("101010100", cityOf(page(0)).getStationId());
    }

    /** Scrolls as a fling would; the window's next frame tells its scroll listeners (no frames are drawn here). */
    private static void scrollTo(ScrollView scroll, int y) {
        scroll.scrollTo(0, y);
        // dispatchOnScrollChanged is not public, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        TestSupport.idle(10);
    }

    @Test
    public void scrollingTintsTitleBackground() {
        startMain(city("北京", "101010100", "北京"));
        View titleBg = main.findViewById(R.id.rl_show_bg);
        ScrollView scroll = ((PullToRefreshScrollView) page(0).getView().findViewById(R.id.sv_judge_high)).getRefreshableView();
        scrollTo(scroll, 10000);
        // Scrolled far down, the title background is the opaque colour argb(255, 0x50, 0xca,
        // 0xc4). At the top it is 0, which is fully transparent.
        assertEquals(Color.argb(255, 0x50, 0xca, 0xc4), ((ColorDrawable) titleBg.getBackground()).getColor());
        scrollTo(scroll, 0);
        assertEquals(0, ((ColorDrawable) titleBg.getBackground()).getColor());
    }

    @Test
    public void swipingMovesIndicatorAndTitleAndLoadsPage() {
        CitySearchBean guangzhou = city("广州", "101280101", "广东");
        startMain(city("北京", "101010100", "北京"), guangzhou);
        assertEquals("北京", title());
        // The second city has no weather until its page is selected.
        assertNull(guangzhou.getWeather());
        // the page a swipe settles on (the swipe's own scroll animation needs drawn frames)
        pager().setCurrentItem(1);
        TestSupport.idle(10);
        // Only the current page's indicator dot is enabled.
        assertFalse(indicators().getChildAt(0).isEnabled());
        assertTrue(indicators().getChildAt(1).isEnabled());
        assertEquals("广州", title());
        TestSupport.waitFor(() -> guangzhou.getWeather() != null);
        assertEquals(guangzhou.getWeather().getCurrent().getTemperature() + "°", text(page(1), R.id.tv_current_temp));
    }

    private static String text(WeatherFragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static int count(WeatherFragment page, int id) {
        return ((RecyclerView) page.getView().findViewById(id)).getAdapter().getItemCount();
    }

    /** The app's card definitions (shown and hidden) in the given order of signs. */
    private static List<CardInfoBean> cards(String... signs) {
        // Hidden cards are searched too, so a test can choose cards that are not currently shown.
        // The result follows the order of signs: a sign matching no card adds nothing, and a sign
        // matching several cards adds each one.
        List<CardInfoBean> all = new ArrayList<>(Constants.CARD_INTELLIGENT);
        all.addAll(Constants.CARD_NO_DISPLAY);
        List<CardInfoBean> chosen = new ArrayList<>();
        for (String sign : signs) {
            for (CardInfoBean card : all) {
                if (card.getSigns().equals(sign)) {
                    chosen.add(card);
                }
            }
        }
        return chosen;
    }

    @Test
    public void pageShowsCityCardsInCardSettingsOrder() {
        // Only aqi, the 24-hour card and rainfall are shown, in that order, and every other card
        // must be GONE.
        List<CardInfoBean> shown = cards("aqi", "hour24", "rainfall");
        Constants.CARD_INTELLIGENT.clear();
        Constants.CARD_INTELLIGENT.addAll(shown);
        CitySearchBean beijing = city("北京", "101010100", "北京");
        startMain(beijing);
        WeatherFragment page = page(0);
        MainWeatherBean w = beijing.getWeather();
        // Forecast entry 1 is read as today. The range text is its am temperature, then its pm
        // temperature, each followed by "°".
        MainWeatherBean.ForecastBean today = w.getForecast().get(1);
        assertEquals(w.getCurrent().getTemperature() + "°", text(page, R.id.tv_current_temp));
        assertEquals(w.getCurrent().getWeather_desc(), text(page, R.id.tv_current_weather));
        assertEquals(today.getTemperature_am() + "°/" + today.getTemperature_pm() + "°", text(page, R.id.tv_temp_range));
        assertTrue(text(page, R.id.tv_update_time).startsWith(w.getCurrent().getPublishTime()));
        assertEquals(6, count(page, R.id.rv_weather_prospect));
        assertEquals(w.getForecast().size(), count(page, R.id.rv_fifteen_days_weather));
        // Sunrise is the part of "sunrise|sunset" before the "|", and moonset is the part of
        // "moonrise|moonset" after it.
        assertEquals(today.getSunrise_sunset().split("\\|")[0], text(page, R.id.ssv_sunrise_time));
        assertEquals(today.getMoonrise_moonset().split("\\|")[1], text(page, R.id.ssv_moonset_time));
        assertEquals(w.getAir().getAqi(), text(page, R.id.tv_air_quality_index));
        // The AQI forecast text is the max level of air_forecast entry 2.
        assertEquals(w.getAir_forecast().get(2).getMaxlevel(), text(page, R.id.tv_aqi_forecast));
        assertEquals(6, count(page, R.id.rv_aqi_data));
        assertEquals(4, count(page, R.id.rv_present_weather_conditions));
        assertEquals(w.getIndex().size(), count(page, R.id.rv_living_index));
        assertEquals(1, count(page, R.id.rv_weather_alert));

        // The first three ids are the shown cards in their settings order, and the rest must be
        // hidden. The loop also checks that each shown card sits after the one before it in their
        // shared parent.
        int[] cardIds = {R.id.include_aqi, R.id.ll_hours, R.id.ll_rainfall, R.id.ll_fifteen_days,
                R.id.ll_sunrise_moonset, R.id.ll_living_index, R.id.ll_present_weather};
        ViewGroup container = (ViewGroup) page.getView().findViewById(R.id.ll_hours).getParent();
        for (int i = 0; i < cardIds.length; i++) {
            View card = page.getView().findViewById(cardIds[i]);
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, card.getVisibility());
            if (i > 0 && i < 3) {
                View before = page.getView().findViewById(cardIds[i - 1]);
                assertTrue(container.indexOfChild(before) < container.indexOfChild(card));
            }
        }
    }

    private static void pull(View view, float fromY, float toY) {
        // All events share one down time and are spaced 50 ms apart at x 200. For example,
        // pull(view, 300, 900) goes down at 300, moves to 600 and 900, and lifts at 900.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    @Test
    public void pullDownReloadsWeather() {
        CitySearchBean beijing = city("北京", "101010100", "北京");
        startMain(beijing);
        PullToRefreshScrollView refresh = page(0).getView().findViewById(R.id.sv_judge_high);
        MainWeatherBean before = beijing.getWeather();
        pull(refresh, 300, 900);
        // The pull starts a refresh at once. The bean holding a different object shows the reload
        // has returned, and by then refreshing must have stopped.
        assertTrue(refresh.isRefreshing());
        TestSupport.waitFor(() -> beijing.getWeather() != before);
        assertFalse(refresh.isRefreshing());

        // no network: the page says so and the pull ends
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pull shows the no-network toast, stops refreshing at once
        // and leaves the loaded weather object in place.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainWeatherBean loaded = beijing.getWeather();
        pull(refresh, 300, 900);
        assertEquals("当前没有可以使用的网络，请设置网络！", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
        assertSame(loaded, beijing.getWeather());
    }

    /**
     * Content URI of image id 1 under external images, where gallery() catches what is written.
     */
    static final Uri GALLERY_IMAGE = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");

    /** The device's gallery: the first image saved to MediaStore (the share sheet's attachment) lands here. */
    static ByteArrayOutputStream gallery() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Robolectric's content resolver hands this stream to anything that opens the URI for
        // output, so the written bytes can be decoded afterwards.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(GALLERY_IMAGE, out);
        return out;
    }

    /** The share board the activity opened (Android's chooser), or null; other starts are skipped. */
    static Intent chooser(Activity activity) {
        // Started intents are drained until a chooser turns up or none remain, so other intents
        // are consumed either way.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareBuildsPageImageAndOpensShareBoard() {
        startMain(city("北京", "101010100", "北京"));
        View share = main.findViewById(R.id.iv_personal_center);
        // storage permission refused
        share.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Storage permission is requested with code 1008. Denying both permissions shows the toast
        // and opens no share board.
        assertEquals(1008, request.requestCode);
        main.onRequestPermissionsResult(1008, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("必须同意存储相关权限才能使用分享功能", ShadowToast.getTextOfLatestToast());
        assertNull(chooser(main));

        // With both permissions granted, the click goes on to write the image and open the
        // chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream saved = gallery();
        share.performClick();
        // The chooser carries the actual send intent in EXTRA_INTENT, and that intent's stream
        // extra must be the gallery URI.
        Intent send = chooser(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(GALLERY_IMAGE, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // the whole page, longer than the screen
        Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // Decoding needs real pixels, hence NATIVE graphics on this test. The image is as wide as
        // the pager.
        assertEquals(pager().getWidth(), image.getWidth());
        assertTrue(image.getHeight() > main.getWindow().getDecorView().getHeight());
    }

    @Test
    public void titleOpensCityManagerAndPickedCityShows() {
        CitySearchBean guangzhou = city("广州", "101280101", "广东");
        startMain(city("北京", "101010100", "北京"), guangzhou);
        main.findViewById(R.id.tv_act_name).performClick();
        // Tapping the title starts CityManagerActivity for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityManagerActivity.class.getName(), started.intent.getComponent().getClassName());

        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class, started.intent).setup().get();
        TestSupport.idle(10);
        RecyclerView list = manager.findViewById(R.id.rv_common_city);
        // Row 1 of the common cities is the second saved city. Picking it finishes the manager,
        // and its result delivered to main moves the pager to page 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(manager.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        TestSupport.idle(200);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("广州", title());
        TestSupport.waitFor(() -> guangzhou.getWeather() != null);
        assertEquals(guangzhou.getWeather().getCurrent().getTemperature() + "°", text(page(1), R.id.tv_current_temp));
    }

    @Test
    public void settingsReturnAppliesCardSettings() {
        startMain(city("北京", "101010100", "北京"));
        View hours = page(0).getView().findViewById(R.id.ll_hours);
        assertEquals(View.VISIBLE, hours.getVisibility());
        main.findViewById(R.id.iv_app_settings).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppSettingsActivity.class.getName(), started.intent.getComponent().getClassName());
        // Settings is started with request code 300.
        assertEquals(300, started.requestCode);

        // card settings hid the 24-hour card and showed rainfall first
        List<CardInfoBean> shown = new ArrayList<>(Constants.CARD_INTELLIGENT);
        shown.removeAll(cards("hour24"));
        shown.addAll(0, cards("rainfall"));
        Constants.CARD_INTELLIGENT.clear();
        Constants.CARD_INTELLIGENT.addAll(shown);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle(10);
        assertEquals(View.GONE, hours.getVisibility());
        View rainfall = page(0).getView().findViewById(R.id.ll_rainfall);
        assertEquals(View.VISIBLE, rainfall.getVisibility());
        ViewGroup container = (ViewGroup) rainfall.getParent();
        // Rainfall, now first in the list, must sit before the fifteen-day card in the page's
        // container.
        assertTrue(container.indexOfChild(rainfall) < container.indexOfChild(page(0).getView().findViewById(R.id.ll_fifteen_days)));
    }
}
