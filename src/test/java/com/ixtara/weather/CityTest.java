/*
 * Drives the city manager and city search screens under Robolectric against the gateway from
 * TestSupport.gateway(). Each test first seeds Constants.COMMON_CITYS and Constants.remindingCity
 * through saveCities, using beans built by city() from the gateway's own search and weather
 * answers; this must happen before the activity is built, because the screens read that state
 * during setup. Results are checked in the visible rows, in the static city list, in the
 * "common_citys" and "reminding_city" preferences, in broadcasts the app sends, and for logged-in
 * users in the server's city list. The row helpers wait until a RecyclerView position has a view
 * holder before reading or tapping it.
 */
package com.ixtara.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixtara.weather.activity.CityManagerActivity;
import com.ixtara.weather.activity.CitySearchActivity;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ixtara.weather.TestSupport.login;
import static com.ixtara.weather.TestSupport.loginByPhone;
import static com.ixtara.weather.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** City manager and city search against the gateway stand-in. */
public class CityTest extends AppTest {
    private static final Gson GSON = new Gson();

    @Before
    public void startGateway() {
        // Runs before each test, and city() below depends on it, since it posts to the gateway.
        TestSupport.gateway();
    }

    @Test
    public void managerListsCitiesWithWeatherAndReturnsThePickedOne() throws IOException {
        // The first bean only carries a name, like the entry shown while the position is still
        // being found.
        saveCities(new CitySearchBean("定位中"), city("上海"), city("广州"));
        // Clears what saveCities just set, to test the screen choosing a reminding city itself.
        Constants.remindingCity = null; // none chosen yet: the first city becomes it, and the list still fills
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_common_city);
        assertEquals("定位中", text(row(list, 0), R.id.tv_auto_city));
        assertEquals("定位中", Constants.remindingCity.getName());
        assertEquals("广州", text(row(list, 2), R.id.tv_city_name));
        // The row's icon is looked up by name as "d" followed by the city's current weather code,
        // and the assertion rebuilds that lookup.
        String code = Constants.COMMON_CITYS.get(2).getWeather().getCurrent().getWeather();
        ImageView icon = row(list, 2).findViewById(R.id.iv_city_weather);
        assertEquals(manager.getResources().getIdentifier("d" + code, "drawable", manager.getPackageName()),
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        // the placeholder is not returned
        row(list, 0).performClick();
        assertFalse(manager.isFinishing());
        // A real row returns RESULT_OK with the tapped bean under "citySearch" and then finishes;
        // 101020100 is the station id the gateway returned for 上海 in city().
        row(list, 1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        CitySearchBean picked = (CitySearchBean) shadowOf(manager).getResultIntent().getSerializableExtra("citySearch");
        assertEquals("101020100", picked.getStationId());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void editModeShowsDeleteAndReminderButtons() throws IOException {
        saveCities(city("北京"), city("上海"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_common_city);
        TextView edit = manager.findViewById(R.id.btn_manager_city);
        // Delete icons stay hidden until edit mode is on.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_city_delete).getVisibility());
        // The edit button toggles its label between 完成 and 编辑 along with the mode.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_city_delete).getVisibility());
        assertEquals("设为提醒城市", text(row(list, 1), R.id.btn_set_reminding_common));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btn_set_reminding_common).getVisibility());
        // saveCities marked the first city as reminding, so its auto row shows the already-set
        // label while the others offer to set it.
        assertEquals("已为提醒城市", text(row(list, 0), R.id.btn_set_reminding_auto));
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_city_delete).getVisibility());
    }

    @Test
    public void setRemindingCityIsSaved() throws IOException {
        saveCities(city("北京"), city("上海"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_common_city);
        manager.findViewById(R.id.btn_manager_city).performClick();
        // Setting a common city as reminding updates the static field and the saved preference at
        // once, and the labels of both rows swap.
        row(list, 1).findViewById(R.id.btn_set_reminding_common).performClick();
        assertEquals("101020100", Constants.remindingCity.getStationId());
        assertTrue(sp().getString("reminding_city", "").contains("101020100"));
        assertEquals("已为提醒城市", text(row(list, 1), R.id.btn_set_reminding_common));
        assertEquals("设为提醒城市", text(row(list, 0), R.id.btn_set_reminding_auto));
    }

    @Test
    public void guestDeletesAtOnce() throws IOException {
        saveCities(city("北京"), city("上海"), city("广州"));
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_common_city);
        manager.findViewById(R.id.btn_manager_city).performClick();
        // Shanghai is made the reminding city first, so deleting it also tests the hand-over to
        // another city.
        row(list, 1).findViewById(R.id.btn_set_reminding_common).performClick();
        View delete = row(list, 1).findViewById(R.id.iv_city_delete);
        delete.performClick();
        // tapped again before the list is laid out anew: nothing more is deleted
        delete.performClick();
        // The remaining cities keep their order.
        assertEquals(Arrays.asList("101010100", "101280101"), stationIds(Constants.COMMON_CITYS));
        assertFalse(sp().getString("common_citys", "").contains("101020100"));
        // The delete is broadcast as "deleteWeather", with the removed bean as its extra.
        assertTrue(sentBroadcast("deleteWeather").contains("101020100"));
        // the deleted city was the reminding city: the first city takes over
        assertEquals("101010100", Constants.remindingCity.getStationId());
        assertTrue(sp().getString("reminding_city", "").contains("101010100"));
    }

    @Test
    public void loggedInUserSyncsBeforeDeleting() throws IOException {
        saveCities(city("北京"), city("上海"), city("广州"));
        // a user without a mobile: the server refuses the sync and the city stays
        login("method=oneKeyLogon&type=qq&openId=cities-delete");
        CityManagerActivity manager = Robolectric.buildActivity(CityManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_common_city);
        manager.findViewById(R.id.btn_manager_city).performClick();
        row(list, 1).findViewById(R.id.iv_city_delete).performClick();
        // The refused sync shows a toast, and all three cities stay.
        TestSupport.waitFor(() -> ShadowToast.showedToast("常用城市同步:请先绑定手机号"));
        assertEquals(3, Constants.COMMON_CITYS.size());

        UserBean user = loginByPhone("13800000029");
        row(list, 1).findViewById(R.id.iv_city_delete).performClick();
        // The delete waits for the server, so the list shrinks only asynchronously.
        TestSupport.waitFor(() -> Constants.COMMON_CITYS.size() == 2);
        // The server's list holds every city except the first, which is the located city: only 广州
        // is left there.
        assertEquals(Collections.singletonList("101280101"), serverCities(user.getMobile()));
        assertEquals(Arrays.asList("101010100", "101280101"), stationIds(Constants.COMMON_CITYS));
    }

    @Test
    public void searchShowsHotCitiesAndLocatedCity() throws IOException {
        saveCities(city("北京"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second half of the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network: the screen shows the no-network toast and loads no hot cities.
        shadowOf(cm).setActiveNetworkInfo(null);
        CitySearchActivity offline = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        assertTrue(ShadowToast.showedToast("当前没有可以使用的网络，请设置网络！"));
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.rv_hot_city)).getAdapter().getItemCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        // The located-city field shows the first saved city's name.
        assertEquals("北京", ((TextView) search.findViewById(R.id.tv_auto_city)).getText().toString());
        RecyclerView hot = search.findViewById(R.id.rv_hot_city);
        TestSupport.waitFor(() -> hot.getAdapter().getItemCount() > 0);
        // Hot cities are loaded from the gateway, and their rows follow its order.
        assertEquals(Arrays.asList("北京", "上海", "广州", "深圳", "杭州", "成都"), rowTexts(hot));
    }

    @Test
    public void searchByNameListsMatchesOrTheNoMatchTip() throws IOException {
        saveCities(city("北京"));
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        // Searching with an empty box only shows a toast.
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(ShadowToast.showedToast("请先输入搜索城市"));

        RecyclerView results = search.findViewById(R.id.rv_search_city);
        searchFor(search, "广州");
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_show_search).getVisibility());
        // Each match is one row; the second match adds a district after the city name.
        assertEquals(Arrays.asList("广州", "广州 天河"), rowTexts(results));
        // 搜索 again on the same text: the panel shows again with the same rows, not twice over
        View panel = search.findViewById(R.id.fl_show_search);
        // Hides the panel by hand, so that the repeated search has to show it again.
        panel.setVisibility(View.GONE);
        search.findViewById(R.id.tv_search).performClick();
        TestSupport.waitFor(() -> panel.getVisibility() == View.VISIBLE);
        // The same two rows after the repeat show the results are replaced, not appended.
        assertEquals(Arrays.asList("广州", "广州 天河"), rowTexts(results));

        searchFor(search, "火星");
        // A name with no match shows the tip and leaves the results list empty.
        TestSupport.waitFor(() -> search.findViewById(R.id.tv_no_match_tips).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void guestAddsCityOnceWithItsWeather() throws IOException {
        saveCities(city("北京"));
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        RecyclerView hot = search.findViewById(R.id.rv_hot_city);
        TestSupport.waitFor(() -> hot.getAdapter().getItemCount() > 0);
        // Row 0 is 北京, already saved, so adding it is refused with a toast.
        row(hot, 0).performClick();
        assertTrue(ShadowToast.showedToast("城市不可多次添加"));
        row(hot, 1).performClick();
        TestSupport.waitFor(search::isFinishing);
        // The new city is appended after the existing one and arrives with its forecast already
        // fetched.
        CitySearchBean added = Constants.COMMON_CITYS.get(1);
        assertEquals("101020100", added.getStationId());
        assertTrue(added.getWeather().getForecast().size() > 0);
        assertTrue(sp().getString("common_citys", "").contains("101020100"));
        // The add is broadcast as "addWeather", with the added bean as its extra.
        assertTrue(sentBroadcast("addWeather").contains("101020100"));
    }

    @Test
    public void loggedInUserSyncsBeforeAdding() throws IOException {
        saveCities(city("北京"), city("广州"));
        UserBean user = loginByPhone("13800000032");
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        RecyclerView hot = search.findViewById(R.id.rv_hot_city);
        TestSupport.waitFor(() -> hot.getAdapter().getItemCount() > 0);
        row(hot, 1).performClick();
        TestSupport.waitFor(search::isFinishing);
        // The server receives the new city after the ones already synced, and as before the
        // located first city is left out.
        assertEquals(Arrays.asList("101280101", "101020100"), serverCities(user.getMobile()));
        assertEquals(Arrays.asList("101010100", "101280101", "101020100"), stationIds(Constants.COMMON_CITYS));
    }

    @Test
    public void moreThanNineCitiesAreRefused() throws IOException {
        saveCities(city("北京"));
        // Nine named beans plus 北京 make ten saved cities.
        for (int i = 0; i < 9; i++) {
            Constants.COMMON_CITYS.add(new CitySearchBean("城市" + i));
        }
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        RecyclerView hot = search.findViewById(R.id.rv_hot_city);
        TestSupport.waitFor(() -> hot.getAdapter().getItemCount() > 0);
        // With ten cities saved, the add is refused with the nine-city toast and the list is
        // unchanged.
        row(hot, 1).performClick();
        assertTrue(ShadowToast.showedToast("最多只能添加9个城市"));
        assertEquals(10, Constants.COMMON_CITYS.size());
    }

    @Test
    public void clearingTheSearchBoxResetsThePanels() throws IOException {
        saveCities(city("北京"));
        CitySearchActivity search = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_search_city);
        searchFor(search, "广州");
        TestSupport.waitFor(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, search.findViewById(R.id.ll_show_default).getVisibility());
        // Clearing the box empties it, shows the default panel again, hides the search panel and
        // empties the results.
        search.findViewById(R.id.iv_clear_city).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.et_search_city)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_show_default).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.fl_show_search).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
    }

    private static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    /** Saved cities as the app keeps them after start-up: the first is the located one and the reminding city. */
    private static void saveCities(CitySearchBean... cities) {
        // Replaces the shared static list, since it outlives each activity.
        Constants.COMMON_CITYS.clear();
        Constants.COMMON_CITYS.addAll(Arrays.asList(cities));
        // At least one city must be passed: cities[0] is read here.
        Constants.remindingCity = cities[0];
        cities[0].setReminding(true);
    }

    /** The stand-in's first match for the name, with its weather. */
    private static CitySearchBean city(String name) throws IOException {
        // The name is URL-encoded because the query is sent as form text; only the gateway's first
        // match is kept.
        JsonElement found = post("method=citySearch&city=" + URLEncoder.encode(name, "UTF-8")).getAsJsonArray("content").get(0);
        CitySearchBean city = GSON.fromJson(found, CitySearchBean.class);
        // A second request fetches the weather by the station id from the match and attaches it to
        // the bean, as the app keeps it.
        city.setWeather(GSON.fromJson(post("method=weatherSearch&stationId=" + city.getStationId()).get("content"), MainWeatherBean.class));
        return city;
    }

    private static void searchFor(Activity search, String name) {
        ((EditText) search.findViewById(R.id.et_search_city)).setText(name);
        search.findViewById(R.id.tv_search).performClick();
    }

    /** The row at the position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // Polls with a short idle each round so the RecyclerView can lay out the position.
        TestSupport.waitFor(() -> {
            TestSupport.idle(20);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows in these lists are single TextViews, so the item view itself is cast.
            texts.add(((TextView) row(list, i)).getText().toString());
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> stationIds(List<CitySearchBean> cities) {
        List<String> ids = new ArrayList<>();
        for (CitySearchBean city : cities) {
            ids.add(city.getStationId());
        }
        return ids;
    }

    /** Station id of the city carried by the last broadcast with this action. */
    private static String sentBroadcast(String action) {
        String stationId = "";
        // Goes through every broadcast the application sent and keeps the last one with the
        // action; the result stays "" when none matches, so contains checks on it then fail.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                stationId = ((CitySearchBean) intent.getSerializableExtra("CitySearchBean")).getStationId();
            }
        }
        return stationId;
    }

    private static List<String> serverCities(String mobile) throws IOException {
        List<String> ids = new ArrayList<>();
        // Asks the server for the mobile's saved cities and takes each stationId from
        // content.cityList, in the server's order.
        for (JsonElement city : post("method=getCardAndCity&mobile=" + mobile).getAsJsonObject("content").getAsJsonArray("cityList")) {
            ids.add(city.getAsJsonObject().get("stationId").getAsString());
        }
        return ids;
    }
}
