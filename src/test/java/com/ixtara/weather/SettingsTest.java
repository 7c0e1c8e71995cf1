/*
 * Robolectric tests that drive the settings screen and the screens its rows open by clicking
 * views, then read back label text, row visibility, started intents, dialogs, toasts and the
 * "sp_app_data" preferences. The helpers do the repeated work: open clicks a row and takes the
 * intent it started, pick clicks a list item and runs the main looper, marks reports which list
 * row shows its selected mark, and find searches a view tree by text. Tests also write shared
 * state that the app reads, namely the static Constants fields, the user held by
 * WeatherApplication, the preferences and a file in the cache directory. That state is set before
 * an activity is built, or the activity is cycled or handed a result afterwards so it reads the
 * state again.
 */
package com.ixtara.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixtara.weather.activity.AboutUsActivity;
import com.ixtara.weather.activity.AccountManageActivity;
import com.ixtara.weather.activity.AppSettingsActivity;
import com.ixtara.weather.activity.CardAndRemindActivity;
import com.ixtara.weather.activity.CommonWebViewActivity;
import com.ixtara.weather.activity.FeedbackActivity;
import com.ixtara.weather.activity.LanguageSettingsActivity;
import com.ixtara.weather.activity.LoginActivity;
import com.ixtara.weather.activity.MainActivity;
import com.ixtara.weather.activity.UnitSettingsActivity;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and the screens its rows open: units, language, cards and push, about us. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsShowsLanguageCacheSizeAndLoginHint() throws Exception {
        // The cache file is written before the activity is built so the size shown at setup counts
        // it: 1024 * 1024 bytes is shown as "1.0MB".
        writeCache();
        ActivityController<AppSettingsActivity> controller = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        AppSettingsActivity settings = controller.get();
        // This is the label expected while no language has been picked yet.
        assertEquals("跟随系统", text(settings, R.id.tv_current_language));
        assertEquals("1.0MB", text(settings, R.id.tv_cache_size));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_touch_login).getVisibility());

        // Logging in alone does not hide the hint; it disappears only after pause() and resume(),
        // so the screen refreshes this on resume.
        logIn();
        controller.pause().resume();
        assertEquals(View.GONE, settings.findViewById(R.id.tv_touch_login).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        // With no user set, the account row leads to LoginActivity; after logIn further down, the
        // same row leads to AccountManageActivity.
        assertEquals(LoginActivity.class.getName(), open(settings, R.id.ll_account_settings).getComponent().getClassName());
        assertEquals(UnitSettingsActivity.class.getName(), open(settings, R.id.tv_unit_settings).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), open(settings, R.id.ll_product_feedback).getComponent().getClassName());
        // The push and card rows start the same CardAndRemindActivity, and only the
        // "cardAndRemind" and "tabName" extras tell them apart.
        Intent push = open(settings, R.id.ll_push_settings);
        assertEquals(CardAndRemindActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("推送设置", push.getStringExtra("cardAndRemind"));
        assertEquals("推送", push.getStringExtra("tabName"));
        Intent card = open(settings, R.id.ll_card_settings);
        assertEquals("卡片设置", card.getStringExtra("cardAndRemind"));
        assertEquals("卡片", card.getStringExtra("tabName"));
        assertEquals(AboutUsActivity.class.getName(), open(settings, R.id.ll_about_us).getComponent().getClassName());
        // The language row is read with getNextStartedActivityForResult to get its request code,
        // 1001, which the language test later hands back through receiveResult.
        settings.findViewById(R.id.ll_language_settings).performClick();
        ShadowActivity.IntentForResult language = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LanguageSettingsActivity.class.getName(), language.intent.getComponent().getClassName());
        assertEquals(1001, language.requestCode);

        logIn();
        assertEquals(AccountManageActivity.class.getName(), open(settings, R.id.ll_account_settings).getComponent().getClassName());
    }

    @Test
    public void clearCacheAsksClearsAndShowsSizeAgain() throws Exception {
        File cached = writeCache();
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_clear_cache).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除app所有缓存数据", shadowOf(dialog).getMessage().toString());
        // The confirming click alone shows nothing; the deleted file, the new size and the toast
        // appear only after the main looper runs and the clock moves on 1000 ms.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.idle(1000);

        assertFalse(cached.exists());
        assertEquals("0.0MB", text(settings, R.id.tv_cache_size));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        // A second click with the cache already empty gives this toast instead of the confirm
        // dialog.
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("数据为空，不需要清理", ShadowToast.getTextOfLatestToast());
    }

    /** Bugly's Beta answers through its own servers and UI; under test only the click itself is seen. */
    @Test
    public void checkForUpdateRowRunsTheCheck() {
        // Only the click is checked: the screen stays open and starts no activity, even after 1000
        // ms.
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_version_update).performClick();
        TestSupport.idle(1000);
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aboutUsShowsNameAndVersionAndOpensCooperationPage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The app name is matched through the whole window by contained text, not by view id.
        assertNotNull(find(about.getWindow().getDecorView(), "气象在线"));
        assertEquals("V1.0", text(about, R.id.tv_about_version));
        Intent web = open(about, R.id.ll_business_cooperation);
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("商务合作", web.getStringExtra("webviewTitle"));
    }

    @Test
    public void chosenUnitsAreSavedAndWeatherPageFollows() {
        UnitSettingsActivity units = Robolectric.buildActivity(UnitSettingsActivity.class).setup().get();
        // Item 1 of each list gives fahrenheit, km per hour and mm Hg, as the saved values below
        // show.
        pick(units, R.id.mlv_temperature, 1);
        pick(units, R.id.mlv_speed, 1);
        pick(units, R.id.mlv_pressure, 1);
        assertEquals("fahrenheit_degree", prefs().getString("temperature", ""));
        assertEquals("km_per_hour", prefs().getString("speed", ""));
        assertEquals("mm_hg", prefs().getString("pressure", ""));
        // The temperature list has two rows, and after the pick only the second row shows its
        // mark.
        assertEquals("[GONE, VISIBLE]", marks(units, R.id.mlv_temperature));

        // MainActivity is built only after the units are saved, so it reads them when it starts
        // and formats the weather with them.
        TestSupport.gateway();
        Constants.COMMON_CITYS.set(0, new CitySearchBean("广州", "广州", "101280101", "广东", "广州")); // wind 4-5级
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> Constants.COMMON_CITYS.get(0).getWeather() != null);
        int celsius = Integer.parseInt(Constants.COMMON_CITYS.get(0).getWeather().getCurrent().getTemperature());
        // Fahrenheit is derived from the Celsius reading as (int) (1.8 * c) + 32, so 25 °C gives
        // 45 + 32 = "77°".
        assertEquals((int) (1.8 * celsius) + 32 + "°", text(main, R.id.tv_current_temp));
        // The speed is 8.1 m/s times 3.6, which is 29.16 and is shown as "29.2km/h".
        assertTrue(text(main, R.id.tv_current_windpower).endsWith(" 29.2km/h")); // 8.1m/s
        assertNotNull(find(main.getWindow().getDecorView(), "mm.Hg"));
    }

    @Test
    public void resetUnitsRestoresDefaults() {
        // Non-default units are set before the screen is built, so the reset has something to
        // change in both the preferences and the static fields.
        Constants.CURRENT_TEMPERATURE = "fahrenheit_degree";
        Constants.CURRENT_SPEED = "knot";
        Constants.CURRENT_PRESSURE = "millibar";
        UnitSettingsActivity units = Robolectric.buildActivity(UnitSettingsActivity.class).setup().get();
        units.findViewById(R.id.tv_reset_unit).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("centigrade_degree", prefs().getString("temperature", ""));
        assertEquals("beaufort_scale", prefs().getString("speed", ""));
        assertEquals("hundred_pascal", prefs().getString("pressure", ""));
        assertEquals("beaufort_scale", Constants.CURRENT_SPEED);
        assertEquals("[VISIBLE, GONE]", marks(units, R.id.mlv_temperature));
        // The speed list has five rows and the pressure list four, and after a reset only the
        // first row of each is marked.
        assertEquals("[VISIBLE, GONE, GONE, GONE, GONE]", marks(units, R.id.mlv_speed));
        assertEquals("[VISIBLE, GONE, GONE, GONE]", marks(units, R.id.mlv_pressure));
    }

    @Test
    public void languageIsSavedAppliedAndSettingsRedraws() {
        ActivityController<AppSettingsActivity> controller = Robolectric.buildActivity(AppSettingsActivity.class).setup();
        controller.get().findViewById(R.id.ll_language_settings).performClick();
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        LanguageSettingsActivity language = Robolectric.buildActivity(LanguageSettingsActivity.class, request.intent)
                .setup().get();
        // Before any pick, the first row is marked, which matches "跟随系统" on the settings screen.
        assertEquals("[VISIBLE, GONE, GONE]", marks(language, R.id.mlv_language));
        // Row 2 is English and row 1 is simplified Chinese, as the saved value and the labels
        // after each pick show.
        pick(language, R.id.mlv_language, 2);

        assertEquals("english", prefs().getString("language", ""));
        // The new locale is already in the language screen's configuration, and the screen
        // finishes itself after the pick.
        assertEquals(Locale.ENGLISH, language.getResources().getConfiguration().locale);
        assertTrue(language.isFinishing());
        shadowOf(controller.get()).receiveResult(request.intent, shadowOf(language).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("English", text(controller.get(), R.id.tv_current_language));
        // The title turns to "Settings", so the whole settings screen redraws in the new language
        // after the result, not only the language label.
        assertEquals("Settings", text(controller.get(), R.id.tv_act_name));

        controller.get().findViewById(R.id.ll_language_settings).performClick();
        request = shadowOf(controller.get()).getNextStartedActivityForResult();
        language = Robolectric.buildActivity(LanguageSettingsActivity.class, request.intent).setup().get();
        pick(language, R.id.mlv_language, 1);
        shadowOf(controller.get()).receiveResult(request.intent, shadowOf(language).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("简体中文", text(controller.get(), R.id.tv_current_language));
        assertEquals("设置", text(controller.get(), R.id.tv_act_name));
    }

    @Test
    public void cardAndPushSettingsOpenOnTheRequestedTab() {
        AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        CardAndRemindActivity push = Robolectric.buildActivity(CardAndRemindActivity.class,
                open(settings, R.id.ll_push_settings)).setup().get();
        assertEquals("推送设置", text(push, R.id.tv_act_name));
        // The push extras select tab 1 and the card extras tab 0.
        assertEquals(1, ((TabLayout) push.findViewById(R.id.tl_card_remind)).getSelectedTabPosition());
        CardAndRemindActivity card = Robolectric.buildActivity(CardAndRemindActivity.class,
                open(settings, R.id.ll_card_settings)).setup().get();
        assertEquals("卡片设置", text(card, R.id.tv_act_name));
        assertEquals(0, ((TabLayout) card.findViewById(R.id.tl_card_remind)).getSelectedTabPosition());
    }

    private static SharedPreferences prefs() {
        // This is the same preferences file the app writes its units, language and other settings
        // to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    private static void logIn() {
        // A UserBean parsed from JSON holding only id "7" is enough to switch the account row and
        // hide the login hint.
        WeatherApplication.getInstance().setUserBean(new Gson().fromJson("{\"id\":\"7\"}", UserBean.class));
    }

    /** 1 MB in the app's cache directory. */
    private static File writeCache() throws Exception {
        // The file is named "img.cache" and sits in the app's cache directory; the app counts it
        // in its cache size and deletes it when clearing.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024 * 1024]);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        // The cast fails with ClassCastException if the id does not belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent open(Activity activity, int row) {
        activity.findViewById(row).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees
        // only what its own click started, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pick(Activity activity, int list, int position) {
        ListView view = (ListView) activity.findViewById(list);
        // The child view, position and id are all taken from the same index; getChildAt counts
        // only rows that are laid out, and the looper then runs what the click posted.
        view.performItemClick(view.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Visibility of each row's "selected" mark. */
    private static String marks(Activity activity, int list) {
        // Each laid-out row is checked for its iv_unit_selected view; any visibility other than
        // VISIBLE is written as "GONE", so two rows with the second selected give "[GONE,
        // VISIBLE]".
        ListView view = (ListView) activity.findViewById(list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            int v = view.getChildAt(i).findViewById(R.id.iv_unit_selected).getVisibility();
            s.append(i == 0 ? "[" : ", ").append(v == View.VISIBLE ? "VISIBLE" : "GONE");
        }
        return s.append("]").toString();
    }

    /** The first shown TextView whose text contains the given text. */
    private static TextView find(View view, String text) {
        // The search is depth-first in child order and checks the view itself before its children;
        // visibility is not checked, and null means nothing matched.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
