/*
 * Runs the screen for adding a city to the shared Constants.COMMON_CITYS list, where index 0 holds
 * the located city and later entries are cities the user added. loadData fetches a grid of hot
 * cities, and the search button posts the typed text to fill a second list. Tapping a city in
 * either list runs the same path. A logged-in user's full station list is first synced to the
 * server with syncCity, then the city's weather is fetched with weatherSearch, and EditCard
 * broadcasts, stores and persists the city and closes the screen. A guest skips the sync step.
 */
package com.ixtara.weather.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixtara.weather.R;
import com.ixtara.weather.adapter.HotCityAdapter;
import com.ixtara.weather.adapter.OnItemClickListener;
import com.ixtara.weather.adapter.SearchCityAdapter;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.bean.CitySearchBean;
import com.ixtara.weather.bean.CommonResultBean;
import com.ixtara.weather.bean.MainWeatherBean;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.net.HttpUtils;
import com.ixtara.weather.net.VolleyInterface;
import com.ixtara.weather.utils.AppLogger;
import com.ixtara.weather.utils.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CitySearchActivity extends BaseActivity {

    @BindView(R.id.iv_city_search_back)
    ImageView back;
    @BindView(R.id.et_search_city)
    EditText etSearchCity;
    @BindView(R.id.iv_clear_city)
    ImageView clearCity;
    @BindView(R.id.tv_search)
    TextView search;
    @BindView(R.id.tv_auto_city)
    TextView autoCity;
    @BindView(R.id.rv_hot_city)
    RecyclerView hotCity;
    private HotCityAdapter hotCityAdapter;
    /**
     * Filled by hotRequestResultDeal and read by position in the hot-city click handler, so
     * positions must match what the grid shows.
     */
    private List<CitySearchBean> hotCityList = new ArrayList<>();
    /**
     * Replaced on each successful search and emptied whenever the search text changes or is
     * cleared, so a stale result can never be tapped.
     */
    private List<CitySearchBean> citySearchList = new ArrayList<>();
    private SearchCityAdapter searchCityAdapter;
    @BindView(R.id.rv_search_city)
    RecyclerView rvSearchCity;
    private Context mContext;

    @BindView(R.id.ll_show_default)
    LinearLayout showDefault;
    @BindView(R.id.fl_show_search)
    FrameLayout showSearch;
    @BindView(R.id.tv_no_match_tips)
    TextView noMatchTips;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_city_search);
    }

    @Override
    protected void initVariables() {

    }

    /**
     * Assumes COMMON_CITYS holds at least one entry, since its first entry is shown as the located
     * city. The adapters built here must exist before setEventClick attaches their click
     * listeners.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;

        autoCity.setText(Constants.COMMON_CITYS.get(0).getName());
        // Hot cities are laid out three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        hotCity.setLayoutManager(gridLayoutManager);
        hotCityAdapter = new HotCityAdapter(mContext, hotCityList);
        hotCity.setAdapter(hotCityAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearchCity.setLayoutManager(linearLayoutManager);
        searchCityAdapter = new SearchCityAdapter(mContext, citySearchList);
        rvSearchCity.setAdapter(searchCityAdapter);
    }

    @Override
    protected void setEventClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        autoCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the label still shows the locating placeholder there is no city yet.
                // Otherwise the located city is already entry 0 of the common list, so nothing new
                // is added.
                if (autoCity.getText().toString().equals("定位中")) {
                    showToast("定位中。。。");
                } else {
                    showToast("定位城市已添加");
                }
            }
        });
        // A hot city is rejected when the list is full or the city is already present. Otherwise
        // it goes through sync, then weather lookup, before it is stored.
        hotCityAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The check passes while the list has at most 9 entries. With 10 entries, counting
                // the located city, the tap is refused.
                if (Constants.COMMON_CITYS.size() > 9) {
                    showToast("最多只能添加9个城市");
                    return;
                }
                String stationID = hotCityList.get(postion).getStationId();
                // Duplicates are detected by station id, not by name, and the located city at
                // index 0 is included in the check.
                for (CitySearchBean cSB : Constants.COMMON_CITYS) {
                    if (stationID.equals(cSB.getStationId())) {
                        showToast("城市不可多次添加");
                        return;
                    }
                }
                // The server sync runs first, and weatherSearch only runs if the sync reply
                // carries the success code. A failed sync leaves the local list unchanged.
                if (WeatherApplication.getInstance().isLogined()) {
                    String stations = getStations(postion, hotCityList);
                    syncCity(stations, hotCityList.get(postion));
                } else {
                    weatherSearch(hotCityList.get(postion));
                }
            }
        });

        // Same rules as the hot-city handler, applied to the current search results.
        searchCityAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (Constants.COMMON_CITYS.size() > 9) {
                    showToast("最多只能添加9个城市");
                    return;
                }
                String stationID = citySearchList.get(postion).getStationId();
                for (CitySearchBean cSB : Constants.COMMON_CITYS) {
                    if (stationID.equals(cSB.getStationId())) {
                        showToast("城市不可多次添加");
                        return;
                    }
                }
                if (WeatherApplication.getInstance().isLogined()) {
                    String stations = getStations(postion, citySearchList);
                    syncCity(stations, citySearchList.get(postion));
                } else {
                    weatherSearch(citySearchList.get(postion));
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input sends no request. The keyboard is hidden only after the request has
                // been started.
                if (!TextUtils.isEmpty(etSearchCity.getText().toString())) {
                    citySearch(etSearchCity.getText().toString());
                    hideSoftInput();
                } else {
                    showToast("请先输入搜索城市");
                }
            }
        });

        etSearchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text brings back the default panel. Any other edit drops the old results
                // and the no-match tip, so results shown always belong to the last submitted
                // query.
                if (s.length() == 0) {
                    showDefault.setVisibility(View.VISIBLE);
                } else {
                    showDefault.setVisibility(View.GONE);
                    citySearchList.clear();
                    searchCityAdapter.notifyDataSetChanged();
                    noMatchTips.setVisibility(View.GONE);
                }
                // The results panel hides on every edit and reappears only when
                // cityRequestResultDeal receives a success reply.
                showSearch.setVisibility(View.GONE);
            }
        });
        clearCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged with length 0, which shows the
                // default panel again. These explicit steps also reset the results when the text
                // is already empty.
                showDefault.setVisibility(View.VISIBLE);
                showSearch.setVisibility(View.GONE);
                etSearchCity.getText().clear();
                citySearchList.clear();
                searchCityAdapter.notifyDataSetChanged();
                noMatchTips.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds the station list sent to syncCity. It contains the current common cities plus the
     * picked one, with the located city at index 0 left out, and every id is followed by a comma.
     */
    @NonNull
    private String getStations(int postion, List<CitySearchBean> hotCities) {
        List<CitySearchBean> cityJions = new ArrayList<>();
        cityJions.addAll(Constants.COMMON_CITYS);
        cityJions.add(hotCities.get(postion));

        // The first common city is the located one and is left out of the list.
        String stations = "";
        // Example: with common cities [located L, B] and picked city C, index 0 is skipped and the
        // result is "B,C,".
        for (int i = 0; i < cityJions.size(); i++) {
            if (i == 0)
                continue;
            stations += cityJions.get(i).getStationId() + ",";
        }
        return stations;
    }


    @Override
    protected void loadData() {
        getHotCity();
    }

    /**
     * Needs a network check to pass. The progress dialog stays open until the request succeeds or
     * fails.
     */
    private void syncCity(String stations, CitySearchBean citySearchBean) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        UserBean user = WeatherApplication.getInstance().getUserBean();
        // The request carries the logged-in user's mobile together with the station string from
        // getStations.
        HttpUtils.doPost(mContext, "https://api.weather.example/v1/gateway.jhtml", "syncCity", Constants.syncCity(user.getMobile(), stations), new VolleyInterface(mContext, VolleyInterface
                .mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("syncCity", result);
                codeRequestResultDeal(result, citySearchBean);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("常用城市同步:" + error.toString());
                AppLogger.e("error", error.toString());
            }
        });

    }

    /**
     * Parses the sync reply as a string-content result. Only the success code moves on to the
     * weather lookup.
     */
    private void codeRequestResultDeal(String result, CitySearchBean citySearchBean) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CommonResultBean<String> commonResultBeanInstance = null;
        try {
            // An empty reply ends the flow silently, with no toast. Any exception from parsing or
            // reading the reply shows the parse-failure toast instead.
            if (!TextUtils.isEmpty(result)) {
                Type type = new TypeToken<CommonResultBean<String>>() {
                }.getType();
                commonResultBeanInstance = gson.fromJson(result, type);
                if (Constants.SUCCESS.equals(commonResultBeanInstance.getCode())) {
                    weatherSearch(citySearchBean);
                } else {
                    showToast("常用城市同步:" + commonResultBeanInstance.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("常用城市同步解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * Final step of the add flow, reached only after a weather lookup succeeds. It tells listeners
     * of the "addWeather" action about the new city, adds it to the shared list and saves the
     * whole list as JSON.
     */
    private void EditCard(CitySearchBean citySearchBean) {
        Intent intent = new Intent("addWeather");
        intent.putExtra("CitySearchBean", citySearchBean);
        sendBroadcast(intent);
        // The city is appended to the end of the list, so the located city stays at index 0.
        Constants.COMMON_CITYS.add(citySearchBean);

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        SharedPreferences ap = this.getSharedPreferences("sp_app_data", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = ap.edit();
        editor.putString("common_citys", gson.toJson(Constants.COMMON_CITYS));
        // commit writes synchronously, so the saved list is on disk before the screen finishes.
        editor.commit();
        finish();
    }

    /**
     * Fetches current weather by station id and hands the reply to searchRequestResultDeal. It is
     * used by both the guest path and the post-sync path.
     */
    private void weatherSearch(CitySearchBean citySearchBean) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        HttpUtils.doPost(mContext, "https://api.weather.example/v1/gateway.jhtml", "weatherSearch", Constants.weatherSearch(citySearchBean.getStationId()), new
                VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
                    @Override
                    public void onSuccess(String result) {
                        hideProgress();
                        AppLogger.e("weatherSearch", result);
                        searchRequestResultDeal(result, citySearchBean);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideProgress();
                        showToast("天气查询:" + error.toString());
                        AppLogger.e("error", error.toString());
                    }
                });
    }

    private void searchRequestResultDeal(String result, CitySearchBean citySearchBean) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CommonResultBean<MainWeatherBean> commonResultBeanInstance = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                Type type = new TypeToken<CommonResultBean<MainWeatherBean>>() {
                }.getType();
                commonResultBeanInstance = gson.fromJson(result, type);
                if (Constants.SUCCESS.equals(commonResultBeanInstance.getCode())) {
                    // The weather is set on the bean before EditCard, so both the broadcast extra
                    // and the saved JSON carry it.
                    citySearchBean.setWeather(commonResultBeanInstance.getContent());
                    EditCard(citySearchBean);
                } else {
                    showToast("天气查询:" + commonResultBeanInstance.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("天气查询数据解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * Called from loadData to fill the hot-city grid. With no network a toast is shown and the
     * grid stays empty.
     */
    private void getHotCity() {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        HttpUtils.doPost(mContext, "https://api.weather.example/v1/gateway.jhtml", "getHotCity", Constants.hotCity(), new VolleyInterface(mContext, VolleyInterface.mListener,
                VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("getHotCity", result);
                hotRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("查询热门城市:" + error.toString());
                AppLogger.e("error", error.toString());
            }
        });
    }

    private void hotRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CommonResultBean<List<CitySearchBean>> commonResultBeanInstance = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                Type type = new TypeToken<CommonResultBean<List<CitySearchBean>>>() {
                }.getType();
                commonResultBeanInstance = gson.fromJson(result, type);
                if (Constants.SUCCESS.equals(commonResultBeanInstance.getCode())) {
                    // New hot cities are appended to the list without clearing it first.
                    hotCityList.addAll(commonResultBeanInstance.getContent());
                    hotCityAdapter.notifyDataSetChanged();
                } else {
                    showToast("查询热门城市:" + commonResultBeanInstance.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("查询热门城市解析失败，请重试");
            e.printStackTrace();
        }
    }

    /**
     * The reply goes to cityRequestResultDeal. That method only shows the results panel when the
     * server reports success.
     */
    private void citySearch(String param) {
        if (!NetUtils.isNetworkAvalible(mContext)) {
            showToast("当前没有可以使用的网络，请设置网络！");
            return;
        }
        showProgress("正在加载数据,请稍后...");
        HttpUtils.doPost(mContext, "https://api.weather.example/v1/gateway.jhtml", "citySearch", Constants.citySearch(param), new VolleyInterface(mContext, VolleyInterface
                .mListener, VolleyInterface.mErrorListtener) {
            @Override
            public void onSuccess(String result) {
                hideProgress();
                AppLogger.e("citySearch", result);
                cityRequestResultDeal(result);
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                showToast("搜索城市:" + error.toString());
                AppLogger.e("error", error.toString());
            }
        });
    }

    private void cityRequestResultDeal(String result) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        CommonResultBean<List<CitySearchBean>> commonResultBeanInstance = null;
        try {
            if (!TextUtils.isEmpty(result)) {
                Type type = new TypeToken<CommonResultBean<List<CitySearchBean>>>() {
                }.getType();
                commonResultBeanInstance = gson.fromJson(result, type);
                if (Constants.SUCCESS.equals(commonResultBeanInstance.getCode())) {
                    // The panel is shown even when nothing matched, so the no-match tip inside it
                    // becomes visible.
                    showSearch.setVisibility(View.VISIBLE);
                    if (commonResultBeanInstance.getContent() != null && commonResultBeanInstance.getContent().size() > 0) {
                        noMatchTips.setVisibility(View.GONE);
                        citySearchList.clear();
                        citySearchList.addAll(commonResultBeanInstance.getContent());
                        searchCityAdapter.notifyDataSetChanged();
                    } else {
                        noMatchTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast("搜索城市:" + commonResultBeanInstance.getMessage());
                }
            }
        } catch (Exception e) {
            showToast("搜索城市解析失败，请重试");
            e.printStackTrace();
        }
    }
}
