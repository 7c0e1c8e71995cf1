/*
 * Robolectric tests of the splash screen and of what the main screen loads from the server, run
 * against the TestSupport gateway that is started before each test. The test clock is moved with
 * TestSupport.idle, and waitFor or waitMoving poll until the app's asynchronous work shows up in
 * the shared preferences "sp_app_data", the static Constants fields or the views. Permissions and
 * network state are set on the Robolectric shadows before the activity is built, because the app
 * checks them as it starts. Timed steps such as the splash countdown, the 30 s install report and
 * the 5 s user sync are tested on both sides of their deadline.
 */
package com.ixtara.weather;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.activity.WelcomeActivity;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.image.ImageCacheManager;
import com.ixtara.weather.utils.image.ImageCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash and what the main screen gets from the server: install report, user data, located weather, rain. */
public class SplashAndMainServerTest extends AppTest {

    @Before
    public void startGateway() {
        TestSupport.gateway();
    }

    @Test
    public void splashFetchesBootImageCountsDownAndOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TextView next = welcome.findViewById(R.id.tv_wel_next);
        // The skip label is "跳过" followed by the seconds left, so "跳过3" gives 3.
        int left = Integer.parseInt(next.getText().toString().replace("跳过", ""));
        // The saved "bootImg" path shows that the boot image request has come back; one more
        // second must then lower the count by one.
        TestSupport.waitFor(() -> "/img/boot.png".equals(sp().getString("bootImg", "")));
        TestSupport.idle(1000);
        assertEquals("跳过" + (left - 1), next.getText().toString());
        // No activity is started before the countdown ends, but one is started once the clock has
        // moved on another 2000 ms.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        TestSupport.idle(2000);
        assertStarted(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        // boot.png is 180 px wide, the bundled splash 270
        waitMoving(() -> shownWidth(welcome.findViewById(R.id.iv_show_splash)) == 180);
    }

    @Test
    public void noNetworkToastsShowsCachedImageAndStillMovesOn() {
        // The boot image path is saved beforehand, so with no network the splash can still show
        // the cached 180 px image instead of the bundled one.
        sp().edit().putString("bootImg", "/img/boot.png").commit();
        // With no active network info, the app sees no network at start and shows this toast.
        noNetwork();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("当前没有可以使用的网络，请设置网络！"));
        TestSupport.idle(3000);
        waitMoving(() -> shownWidth(welcome.findViewById(R.id.iv_show_splash)) == 180);
        assertStarted(welcome, MainActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bootImageShowsPastABadDiskCache() throws IOException {
        sp().edit().putString("bootImg", "/img/boot.png").commit();
        // This is the "WeatherOnline" disk cache folder that ImageCacheUtil returns for the image
        // loader.
        File dir = ImageCacheUtil.getDiskCacheDir(RuntimeEnvironment.getApplication(), "WeatherOnline");
        // the cache folder can't be made: the image still comes from the server
        dir.getParentFile().mkdirs();
        // An ordinary file is created at the folder's path, so the cache cannot become a
        // directory.
        assertTrue(dir.createNewFile());
        showsBootImageOnStart();
        // a cached image cut short on disk is fetched again on the next start
        assertTrue(dir.delete());
        showsBootImageOnStart();
        // Each entry file whose name ends in ".0" is overwritten with a single byte before the
        // third start.
        for (File entry : dir.listFiles((d, name) -> name.endsWith(".0"))) {
            Files.write(entry.toPath(), new byte[]{1});
        }
        showsBootImageOnStart();
    }

    // a new process: the image loader starts with an empty memory cache
    private static void showsBootImageOnStart() {
        // The static loader is set to null by reflection so the next start cannot reuse the image
        // held in memory from the start before.
        ReflectionHelpers.setStaticField(ImageCacheManager.class, "mImageLoader", null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitMoving(() -> shownWidth(welcome.findViewById(R.id.iv_show_splash)) == 180);
    }

    @Test
    public void skipOpensMainOnceAtOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A click on skip starts MainActivity at once, and the countdown's end, still within 4000
        // ms, starts nothing more.
        welcome.findViewById(R.id.tv_wel_next).performClick();
        assertStarted(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        TestSupport.idle(4000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void firstStartReportsInstallAfter30s() {
        // At 29 s there is no "firstLogin" entry yet; it appears only after the thirtieth second
        // and is saved as false, with Constants.isFirstLogin cleared too.
        startMain();
        TestSupport.idle(29000);
        assertFalse(sp().contains("firstLogin"));
        TestSupport.idle(1000);
        TestSupport.waitFor(() -> sp().contains("firstLogin"));
        assertFalse(sp().getBoolean("firstLogin", true));
        assertFalse(Constants.isFirstLogin);
    }

    @Test
    public void loggedInUserGetsCardsAndCitiesAfter5s() throws IOException {
        // The server is given two card signs and two station ids for this user, written as
        // comma-ended lists.
        UserBean user = TestSupport.loginByPhone("13800000007");
        TestSupport.post("method=syncCard&mobile=" + user.getMobile() + "&signs=aqi,hour24,");
        TestSupport.post("method=syncCity&mobile=" + user.getMobile() + "&stationIds=101020100,101280101,");
        // three cities saved on this device: the server's two replace them, pages and dots too
        Constants.COMMON_CITYS.add(new CitySearchBean("北京 海淀", "海淀", "101010200", "北京", "北京"));
        Constants.COMMON_CITYS.add(new CitySearchBean("北京 朝阳", "朝阳", "101010300", "北京", "北京"));
        Constants.COMMON_CITYS.add(new CitySearchBean("广州", "广州", "101280101", "广东", "广州"));
        MainActivity main = startMain();
        // At 4900 ms the list still holds four cities; only after the fifth second does the sync
        // cut it to three, keeping the first city and then the server's 上海 and 广州.
        TestSupport.idle(4900);
        assertEquals(4, Constants.COMMON_CITYS.size());
        TestSupport.idle(100);
        TestSupport.waitFor(() -> Constants.COMMON_CITYS.size() == 3);
        assertEquals("上海", Constants.COMMON_CITYS.get(1).getName());
        assertEquals("广州", Constants.COMMON_CITYS.get(2).getName());
        ViewPager pager = main.findViewById(R.id.vp_weather);
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_indicators)).getChildCount());
        assertEquals(3, pager.getAdapter().getCount());
        // The page title follows the pager within 10 ms of switching to page 2.
        pager.setCurrentItem(2);
        TestSupport.idle(10);
        assertEquals("广州", text(main, R.id.tv_act_name));
        // Each page's fragment carries its city in the "CitySearchBean" argument.
        CitySearchBean last = (CitySearchBean) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2)
                .getArguments().getSerializable("CitySearchBean");
        assertEquals("101280101", last.getStationId());
        // The synced list is also saved to the "common_citys" preference.
        assertTrue(sp().getString("common_citys", "").contains("101280101"));
        List<String> signs = new ArrayList<>();
        // The cards arrive from the server as signs in the order they were sent.
        for (CardInfoBean card : Constants.CARD_INTELLIGENT) {
            signs.add(card.getSigns());
        }
        assertEquals(Arrays.asList("aqi", "hour24"), signs);
        // After the sync the fifteen-day block is waited on until it becomes hidden.
        TestSupport.waitFor(() -> main.findViewById(R.id.ll_fifteen_days).getVisibility() == View.GONE);
    }

    @Test
    public void locateMeShowsLocatedCityWeather() {
        // Both location permissions are granted so the app locates at once instead of asking.
        grantLocation();
        // 西城区 is not in the city list, so the app searches again with the city
        TestSupport.locateAt(39.91, 116.37, "北京市", "西城区");
        MainActivity main = startMain();
        TestSupport.waitFor(() -> Constants.mainWeatherBean != null);
        // The station id is 101010100, found by the second search that uses the city name.
        assertEquals("101010100", Constants.COMMON_CITYS.get(0).getStationId());
        assertEquals("北京市 西城区", text(main, R.id.tv_act_name));
        MainWeatherBean weather = Constants.mainWeatherBean;
        assertEquals(weather.getCurrent().getTemperature() + "°", text(main, R.id.tv_current_temp));
        assertEquals(weather.getCurrent().getWeather_desc(), text(main, R.id.tv_current_weather));
        // the day image between sunrise and sunset, the night image otherwise
        String[] sun = weather.getForecast().get(1).getSunrise_sunset().split("\\|");
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        String bg = now.compareTo(sun[0]) >= 0 && now.compareTo(sun[1]) < 0 ? "day" : "night";
        // The expected pixel at (90, 160) is read from the gateway's own day or night image and
        // compared with the bitmap the background view shows.
        int pixel = BitmapFactory.decodeFile("stubs/gateway/data/img/bg/" + bg + ".png").getPixel(90, 160);
        ImageView showBg = main.findViewById(R.id.iv_main_bg);
        waitMoving(() -> ((BitmapDrawable) showBg.getDrawable()).getBitmap().getPixel(90, 160) == pixel);
    }

    @Test
    public void noFixShowsDialogAndRefusedPermissionToasts() {
        grantLocation();
        // Without a location set through TestSupport.locateAt no fix arrives, and the app offers
        // to locate again in a dialog.
        startMain();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("定位失败，是否重新定位", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // With both permissions denied, the app requests them; the test answers with two denials,
        // and the app toasts and finishes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startMain();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.showedToast("必须同意定位相关权限才能使用本功能"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void locatedWeatherFillsRainfallChart() {
        grantLocation();
        TestSupport.locateAt(31.23, 121.47, "上海市", "浦东新区");
        MainActivity main = startMain();
        View chart = main.findViewById(R.id.acv_rainfall);
        // The chart draws its summary as its first text once the rain data has been handed to it.
        waitMoving(() -> "25分钟后有雨".equals(firstText(chart)));
        // the card hands the chart's 9 values (0, 15, ... 120 min) on to the detail screen
        main.findViewById(R.id.ll_rainfall).performClick();
        @SuppressWarnings("unchecked")
        List<Double> minutes = (List<Double>) shadowOf(main).getNextStartedActivity().getSerializableExtra("minutes");
        assertEquals(9, minutes.size());
        assertEquals(0.0, minutes.get(1), 0);
        assertTrue(minutes.get(2) > 0);
    }

    private static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    private static MainActivity startMain() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void assertStarted(android.app.Activity from, Class<?> screen) {
        // The intent is taken off the shadow's queue; if nothing was started the check fails with
        // a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** TestSupport.waitFor that also moves the looper clock on: Volley hands images over after 100 ms, and the app posts some calls with a delay. */
    private static void waitMoving(BooleanSupplier done) {
        // Each poll first moves the clock on 100 ms, so delayed posts and image deliveries get to
        // run between checks.
        TestSupport.waitFor(() -> {
            TestSupport.idle(100);
            return done.getAsBoolean();
        });
    }

    private static int shownWidth(ImageView view) {
        // The width tells the images apart: 180 px for the server's boot image and 270 px for the
        // bundled splash.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the first text the view draws
    private static String firstText(View view) {
        // Robolectric's canvas shadow records drawText calls; this returns the text of the first
        // call, or null if the view drew no text.
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas).getTextHistoryCount() == 0 ? null : shadowOf(canvas).getDrawnTextEvent(0).text;
    }
}
