/*
 * Robolectric tests of the app's start-up state, reminder alarms, reminder notifications and
 * keep-alive services. Each test drives the real application, an activity or WeatherReceiver, then
 * reads the outcome back through Robolectric shadows. State passes through the shared sp_app_data
 * preferences and the static lists and fields of Constants, which tests set directly before
 * launching a screen or sending a broadcast. Alarms are compared as a sorted set of the actions
 * their pending intents carry, notifications by id and text, and reminder flags as a printed list
 * of show values.
 */
package com.ixtara.weather;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.umeng.commonsdk.UMConfigure;
import com.ixtara.weather.activity.CardAndRemindActivity;
import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.activity.WelcomeActivity;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.receiver.WeatherReceiver;
import com.ixtara.weather.service.KeepAliveJobService;
import com.ixtara.weather.service.PlayerMusicService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up state, reminder alarms and notifications, keep-alive. */
public class StartupAndRemindersTest extends AppTest {
    private static final String[] REMINDERS = {"NotificationDay", "NotificationNight", "NotificationTemp",
            "NotificationAqi", "NotificationRain"};

    @Test
    public void startUpRestoresSavedState() {
        WeatherApplication app = (WeatherApplication) RuntimeEnvironment.getApplication();
        // nothing saved: the placeholder city, defaults, no user
        assertEquals("定位中", Constants.COMMON_CITYS.get(0).getName());
        assertEquals(1, Constants.COMMON_CITYS.size());
        assertNull(Constants.remindingCity);
        assertFalse(app.isLogined());
        assertEquals("centigrade_degree", Constants.CURRENT_TEMPERATURE);

        // commit writes synchronously, so every value is stored before onCreate below reads it;
        // the login, card and city values are JSON that Gson parses back into beans.
        prefs().edit().putString("temperature", "fahrenheit_degree").putString("speed", "knot")
                .putString("pressure", "millibar").putString("language", "english")
                .putString("login_result", "{\"id\":\"7\",\"mobile\":\"13800000000\"}")
                .putString("cardIntelligent", "[{\"signs\":\"aqi\"},{\"signs\":\"hour24\"}]")
                .putString("common_citys", "[{\"name\":\"海淀\",\"stationId\":\"101010200\"},"
                        + "{\"name\":\"朝阳\",\"stationId\":\"101010300\"}]")
                .putString("reminding_city", "{\"name\":\"朝阳\",\"stationId\":\"101010300\"}")
                .putString("daily_reminding", "[{\"cardId\":\"night_reminding\",\"show\":false}]")
                .putString("special_reminding", "[{\"cardId\":\"rain_reminding\",\"show\":true}]").commit();
        resetConstants();
        // Runs start-up a second time on the same application object, this time with saved values
        // to load.
        app.onCreate();

        assertEquals("fahrenheit_degree", Constants.CURRENT_TEMPERATURE);
        assertEquals("knot", Constants.CURRENT_SPEED);
        assertEquals("millibar", Constants.CURRENT_PRESSURE);
        // The saved language english is expected to set the resources' configuration locale to
        // Locale.ENGLISH.
        assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(WeatherApplication.getInstance().isLogined());
        assertEquals("13800000000", WeatherApplication.getInstance().getUserBean().getMobile());
        assertEquals("aqi", Constants.CARD_INTELLIGENT.get(0).getSigns());
        assertEquals("hour24", Constants.CARD_INTELLIGENT.get(1).getSigns());
        assertEquals(2, Constants.CARD_INTELLIGENT.size());
        assertEquals(5, Constants.CARD_NO_DISPLAY.size());
        assertEquals("海淀", Constants.COMMON_CITYS.get(0).getName());
        assertEquals("朝阳", Constants.remindingCity.getName());
        // The saved reminding city is the second common entry (朝阳, 101010300), so only that entry
        // is expected to be flagged.
        assertTrue(Constants.COMMON_CITYS.get(1).isReminding());
        assertFalse(Constants.COMMON_CITYS.get(0).isReminding());
        // Each saved reminder list names one card. night_reminding off makes the second daily flag
        // false while the first keeps its default true. rain_reminding on sets the third special
        // flag, and the first two stay false.
        assertEquals("[true, false]", shows(Constants.dailyList));
        assertEquals("[false, false, true]", shows(Constants.specialList));
    }

    @Test
    public void launchRegistersAlarmsForRemindersThatAreOn() {
        // Starts the in-process gateway and points the weather.server property at it, so the
        // launched screen's network calls get answers.
        TestSupport.gateway();
        Constants.dailyList.get(1).setShow(false);   // 晚间提醒关
        Constants.specialList.get(0).setShow(true);  // AQI提醒开
        Robolectric.buildActivity(WelcomeActivity.class).setup();

        // Day is on by default, night was turned off and AQI on, so exactly these two actions
        // remain; the set would hide a duplicate alarm for one action.
        assertEquals("[NotificationAqi, NotificationDay]", alarmActions());
    }

    @Test
    public void remindersPostNotificationsFromRemindingCityForecast() {
        Constants.remindingCity = new CitySearchBean("海淀");
        Constants.remindingCity.setWeather(weather());
        // The five broadcasts go out in REMINDERS order, and notification ids 1 to 5 are expected
        // to follow it: day, night, temperature, AQI, rain.
        deliverAll();

        assertEquals(5, notifications().size());
        assertTrue(text(1).startsWith("海淀，今天白天多云，最高温度12℃"));
        assertTrue(text(2).contains("明天白天小雨，最高温度10℃"));
        // Yesterday's high of 20 minus today's 12 gives the drop of 8.
        assertEquals("海淀，今天白天最高气温比昨天下降8摄氏度，请注意添加衣物。", text(3));
        assertEquals("海淀，AQI180 中度污染", text(4));
        assertEquals("海淀，明天预计有小雨，别忘了携带雨具。", text(5));
    }

    @Test
    public void noNotificationWithoutWeatherOrAqi() {
        Constants.remindingCity = new CitySearchBean("海淀");
        deliverAll();
        assertEquals(0, notifications().size());
        // Weather is now present but aqi is an empty string, and only the AQI reminder is sent; an
        // empty value must post nothing.
        Constants.remindingCity.setWeather(new Gson().fromJson("{\"air\":{\"aqi\":\"\"}}", MainWeatherBean.class));
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, WeatherReceiver.class).setAction("NotificationAqi"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, notifications().size());
    }

    @Test
    public void mainScreenSchedulesKeepAliveJobAndStartsMusicService() {
        TestSupport.gateway();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(KeepAliveJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertEquals(PlayerMusicService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void turningReminderOnOrOffSetsOrCancelsAlarmAndSaves() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardAndRemindActivity.class)
                .putExtra("cardAndRemind", "推送设置").putExtra("tabName", "推送");
        CardAndRemindActivity activity = Robolectric.buildActivity(CardAndRemindActivity.class, intent).setup().get();
        ListView special = activity.findViewById(R.id.mlv_special_reminding);
        ListView daily = activity.findViewById(R.id.mlv_daily_reminding);
        // Rows are the laid-out children: special row 0 is the AQI reminder and daily row 0 the
        // morning one.
        CheckBox aqi = checkBox(special, 0);
        CheckBox morning = checkBox(daily, 0);

        aqi.performClick();
        special.getAdapter().getView(0, special.getChildAt(0), special); // the row bound again keeps the choice
        assertTrue(aqi.isChecked());
        // Day and night are on by default, so switching AQI on adds its alarm next to theirs.
        assertEquals("[NotificationAqi, NotificationDay, NotificationNight]", alarmActions());
        assertTrue(prefs().getString("special_reminding", "").contains("\"show\":true"));

        aqi.performClick();
        morning.performClick();
        daily.getAdapter().getView(0, daily.getChildAt(0), daily);
        // Switching AQI and morning off cancels their alarms, which drops them from the shadow's
        // scheduled list and leaves only night.
        assertEquals("[NotificationNight]", alarmActions());
        assertFalse(prefs().getString("special_reminding", "").contains("\"show\":true"));
        assertEquals("[false, true]", shows(new Gson().fromJson(prefs().getString("daily_reminding", ""),
                CardInfoBean[].class)));
    }

    /**
     * The same file that start-up reads and TestSupport.login writes.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * A TreeSet sorts the actions and drops repeats, so the result does not depend on scheduling
     * order.
     */
    private static String alarmActions() {
        Set<String> actions = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            actions.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return actions.toString();
    }

    /**
     * Prints in the form of Arrays.toString. With no beans it gives just "]", because the opening
     * bracket is added only before the first item.
     */
    private static String shows(Iterable<CardInfoBean> beans) {
        StringBuilder s = new StringBuilder();
        for (CardInfoBean b : beans) {
            s.append(s.length() == 0 ? "[" : ", ").append(b.getShow());
        }
        return s.append("]").toString();
    }

    private static String shows(CardInfoBean[] beans) {
        return shows(Arrays.asList(beans));
    }

    /**
     * getChildAt counts only rows currently laid out, so row is a position among the visible
     * children.
     */
    private static CheckBox checkBox(ListView list, int row) {
        return (CheckBox) list.getChildAt(row).findViewById(R.id.cb_remind);
    }

    /** Each reminder's action sent to WeatherReceiver, as its alarm sends it. */
    private static void deliverAll() {
        Context app = RuntimeEnvironment.getApplication();
        for (String action : REMINDERS) {
            app.sendBroadcast(new Intent(app, WeatherReceiver.class).setAction(action));
        }
        // The receivers run only when the main looper is idled, so all five are handled here in
        // send order.
        ShadowLooper.idleMainLooper();
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String text(int id) {
        return notifications().getNotification(id).extras.getString(Notification.EXTRA_TEXT);
    }

    /** Yesterday 20℃, today 12℃ (a drop of 8), rain tomorrow, AQI 180. */
    private static MainWeatherBean weather() {
        // Yesterday, today and tomorrow are dated from the current day, so a receiver matching by
        // date finds them whatever day the test runs.
        String json = "{\"air\":{\"aqi\":\"180\"},\"forecast\":["
                + day(-1, "晴", "20", "8") + "," + day(0, "多云", "12", "3") + "," + day(1, "小雨", "10", "2") + "]}";
        return new Gson().fromJson(json, MainWeatherBean.class);
    }

    /**
     * offset counts days from today, so -1 gives yesterday's yyyy-MM-dd. desc fills both halves of
     * the day, max goes into temperature_am and min into temperature_pm.
     */
    private static String day(int offset, String desc, String max, String min) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return "{\"forecasttime\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())
                + "\",\"weather_am_desc\":\"" + desc + "\",\"weather_pm_desc\":\"" + desc
                + "\",\"temperature_am\":\"" + max + "\",\"temperature_pm\":\"" + min
                + "\",\"winddir_am\":\"北风\",\"winddir_pm\":\"北风\"}";
    }
}
