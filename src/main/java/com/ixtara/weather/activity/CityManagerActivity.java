/*
 * Manages the user's list of common cities, whose rows come from the shared Constants.COMMON_CITYS
 * list; tapping a row returns that city to the caller as the "citySearch" result. The edit button
 * toggles delete icons and set-reminder buttons on the rows. Choosing a reminder city updates
 * Constants.remindingCity and saves it under "reminding_city" in the "sp_app_data" preferences.
 * Deleting broadcasts "deleteWeather", removes the row and saves the list under "common_citys";
 * for a logged-in user this happens only after the server accepts the remaining station ids. The
 * activity's cityList and the adapter share one list object.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixtara.weather.R;
import com.ixtara.weather.adapter.OnItemClickListener;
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
import com.ixtara.weather.utils.ResourcesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CityManagerActivity extends BaseActivity {
    @BindView(R.id.iv_search_back)
    ImageView back;
    @BindView(R.id.rv_common_city)
    RecyclerView commonCity;
    @BindView(R.id.ll_search)
    LinearLayout toSearch;
    @BindView(R.id.btn_manager_city)
    Button managerCity;


    private Context mContext;
    private CityAdapter cityAdapter;
    /**
     * This is the same list object the adapter holds, so clearing and refilling it in onResume
     * changes what the adapter shows once it is notified.
     */
    private List<CitySearchBean> cityList = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_city_manager);
    }

    @Override
    protected void initVariables() {

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = this;
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commonCity.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // A 1px line in app_color_9; a bare color drawable has no height, so nothing would show.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.city_divider));
        commonCity.addItemDecoration(itemDecoration);
        cityAdapter = new CityAdapter(mContext, cityList);
        commonCity.setAdapter(cityAdapter);
    }


    @Override
    protected void loadData() {

    }

    /**
     * Rebuilds the list from the shared cities on every resume, so changes made to that list while
     * this screen was hidden show up here. It also sets each city's reminding flag against
     * Constants.remindingCity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cityList.clear();
        for (CitySearchBean bean : Constants.COMMON_CITYS) {

            // With no reminding city yet, the first listed city becomes the reminding city and is
            // saved. The loop then stops, so the other cities' flags are not touched.
            if (Constants.remindingCity == null) {
                bean.setReminding(true);
                Constants.remindingCity = bean;
                AppLogger.e("minding5", "set true");
                Gson dealGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                SharedPreferences.Editor editor = getSharedPreferences("sp_app_data", MODE_PRIVATE).edit();
                editor.putString("reminding_city", dealGson.toJson(bean));
                // commit writes to storage before returning, so the new reminding city is saved
                // before the list is shown.
                editor.commit();
                break;
            } else if (bean.getStationId().equals(Constants.remindingCity.getStationId())) {
                // Flags are matched by station id, so only cities with the saved reminding city's
                // id are marked and all others are cleared.
                bean.setReminding(true);
            } else bean.setReminding(false);

        }
        // The same bean objects are added, not copies, so reminding flags set through the rows
        // also change the beans in the shared list.
        cityList.addAll(Constants.COMMON_CITYS);
        cityAdapter.notifyDataSetChanged();

    }

    @Override
    protected void setEventClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, CitySearchActivity.class));

            }
        });
        cityAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A city whose name is still the placeholder "定位中" is not returned, and the tap
                // does nothing; any other city goes back to the caller with RESULT_OK.
                String siteName = cityList.get(position).getName();
                if (siteName.equals("定位中")) {
                    return;
                }
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("citySearch", (Serializable) cityList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        managerCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own text holds the edit state: one label turns delete mode off and
                // the other turns it on, while any other text leaves the mode as it is. Every row
                // is then rebound so that delete and reminder buttons appear or disappear.
                if (managerCity.getText().toString().equals("完成")) {
                    managerCity.setText("编辑");
                    cityAdapter.setShowDelete(false);

                } else if (managerCity.getText().toString().equals("编辑")) {
                    managerCity.setText("完成");
                    cityAdapter.setShowDelete(true);

                }
                cityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removes the city at posision from the adapter's list and makes that list the new shared
     * list. The broadcast is sent first, while the bean is still at posision. Example: with cities
     * L, A and B, and B as the reminding city, deleting index 2 removes B, hands the reminder to L
     * through dealReminding, and saves [L, A] under "common_citys".
     */
    private void EditCard(int posision, List<CitySearchBean> mCityList) {
        Intent intent = new Intent("deleteWeather");
        intent.putExtra("CitySearchBean", mCityList.get(posision));
        sendBroadcast(intent);
        CitySearchBean removed = mCityList.remove(posision);
        // A deleted reminding city hands the reminder to the first city, as onResume does.
        if (Constants.remindingCity != null && removed.getStationId().equals(Constants.remindingCity.getStationId())) {
            cityAdapter.dealReminding(mCityList.get(0));
        }
        cityAdapter.notifyDataSetChanged();
        // dealReminding has already copied the list into COMMON_CITYS when the reminder moved;
        // copying again here covers deletes that did not move it.
        Constants.COMMON_CITYS.clear();
        Constants.COMMON_CITYS.addAll(mCityList);
        Gson dealGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        SharedPreferences.Editor editor = getSharedPreferences("sp_app_data", MODE_PRIVATE).edit();
        editor.putString("common_citys", dealGson.toJson(mCityList));
        editor.commit();
    }
     /**
      * Sends the station ids that remain after a delete to the server, and the local delete runs
      * only once the reply reports success. Without a network it shows a toast and returns before
      * the progress dialog, so nothing changes. The progress dialog is hidden in both the success
      * and the error callbacks.
      */
     private void syncCity(String stationIds, final int adapterPosition, final List<CitySearchBean> mCityList) {
     if (!NetUtils.isNetworkAvalible(mContext)) {
     showToast("当前没有可以使用的网络，请设置网络！");
     return;
     }
     showProgress("正在加载数据,请稍后...");
     UserBean user = WeatherApplication.getInstance().getUserBean();
     String url = "https://api.weather-gateway.example/v1/gateway.jhtml";
     HttpUtils.doPost(mContext, url, "syncCity", Constants.syncCity(user.getMobile(), stationIds),
     new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListtener) {
    @Override public void onSuccess(String response) {
        hideProgress();
        AppLogger.e("syncCity", response);
        codeRequestResultDeal(response, adapterPosition, mCityList);
    }

    @Override public void onError(VolleyError error) {
        hideProgress();
        showToast("常用城市同步:" + error.toString());
        AppLogger.e("error", error.toString());
    }
    });
     }

     /**
      * Parses the reply as CommonResultBean<String> and deletes the row only when its code equals
      * Constants.SUCCESS; any other code shows the server's message. An empty reply does nothing
      * at all. Any exception, including one thrown inside EditCard, ends in the parse-failure
      * toast.
      */
     private void codeRequestResultDeal(String json, int adapterPosition, List<CitySearchBean> mCityList) {
     Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
     try {
         if (!TextUtils.isEmpty(json)) {
    CommonResultBean<String> result = gson.fromJson(json, new TypeToken<CommonResultBean<String>>() {}.getType());
     if (Constants.SUCCESS.equals(result.getCode())) {

     EditCard(adapterPosition, mCityList);

     } else {

    showToast("常用城市同步:" + result.getMessage());
     }
    }

    } catch (Exception e) {
    showToast("常用城市同步解析失败，请重试");
     e.printStackTrace();
     }
     }

    /**
     * Adapter over the activity's cityList with two row kinds: position 0 uses the rv_auto_city
     * layout, which has no delete icon, and every other position uses rv_common_city. isShowDelete
     * holds the edit mode read during binding; the activity changes it and then calls
     * notifyDataSetChanged.
     */
    public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int HEAD_TYPE = 0;
        private final int NORMAL_TYPE = 1;
        private OnItemClickListener itemClickListener;
        private List<CitySearchBean> mCityList;
        private Context mContext;
        private boolean isShowDelete = false;

        public CityAdapter(Context mContext, List<CitySearchBean> mCityList) {
            this.mContext = mContext;
            this.mCityList = mCityList;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return HEAD_TYPE;
            } else return NORMAL_TYPE;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEAD_TYPE) {
                View headView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_auto_city, parent, false);
                return new HeadViewHolder(headView, itemClickListener);
            } else if (viewType == NORMAL_TYPE) {
                View otherView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.rv_common_city, parent, false);
                return new OtherViewHolder(otherView, itemClickListener);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each branch sets every view's text, image and visibility, because recycled holders
            // keep whatever the previous city left there.
            CitySearchBean city = mCityList.get(position);
            if (holder instanceof HeadViewHolder) {
                HeadViewHolder headHolder = (HeadViewHolder) holder;
                if (StringUtils.isNotEmpty(city.getDistrict())) {
                    headHolder.city.setText(city.getName() + " " + city.getDistrict());
                } else headHolder.city.setText(city.getName());
                // The icon is looked up by name, "d" followed by the current weather value.
                // Without weather data, resource 0 clears the icon so a recycled row does not keep
                // an old one.
                if (city.getWeather() != null) {
                    MainWeatherBean.CurrentBean curWeather = city.getWeather().getCurrent();
                    headHolder.cityWeather.setImageResource(ResourcesUtils.getDrableId(mContext, "d" + curWeather.getWeather()));
                } else headHolder.cityWeather.setImageResource(0);

                // Visibility is first set from edit mode and then forced visible for the reminding
                // city. Its button therefore shows even outside edit mode, while other cities'
                // buttons show only in edit mode.
                if (isShowDelete()) {
                    headHolder.setReminding.setVisibility(View.VISIBLE);
                } else headHolder.setReminding.setVisibility(View.GONE);
                if (city.isReminding()) {
                    headHolder.setReminding.setText("已为提醒城市");
                    headHolder.setReminding.setBackgroundResource(R.drawable.button_round_bound_dark_blue);
                    headHolder.setReminding.setVisibility(View.VISIBLE);
                } else {
                    headHolder.setReminding.setText("设为提醒城市");
                    headHolder.setReminding.setBackgroundResource(R.drawable.button_round_bound_light_blue);
                }
            } else if (holder instanceof OtherViewHolder) {
                OtherViewHolder otherHolder = (OtherViewHolder) holder;
                otherHolder.city.setText(city.getName());
                if (city.getWeather() != null) {
                    MainWeatherBean.CurrentBean curWeather = city.getWeather().getCurrent();
                    otherHolder.cityWeather.setImageResource(ResourcesUtils.getDrableId(mContext, "d" + curWeather.getWeather()));
                } else otherHolder.cityWeather.setImageResource(0);
                // In edit mode the delete icon takes the weather icon's place.
                if (isShowDelete()) {
                    otherHolder.cityDelete.setVisibility(View.VISIBLE);
                    otherHolder.cityWeather.setVisibility(View.GONE);
                    otherHolder.setReminding.setVisibility(View.VISIBLE);
                } else {
                    otherHolder.cityDelete.setVisibility(View.GONE);
                    otherHolder.cityWeather.setVisibility(View.VISIBLE);
                    otherHolder.setReminding.setVisibility(View.GONE);
                }
                if (city.isReminding()) {
                    otherHolder.setReminding.setText("已为提醒城市");
                    otherHolder.setReminding.setBackgroundResource(R.drawable.button_round_bound_dark_blue);
                    otherHolder.setReminding.setVisibility(View.VISIBLE);
                } else {
                    otherHolder.setReminding.setText("设为提醒城市");
                    otherHolder.setReminding.setBackgroundResource(R.drawable.button_round_bound_light_blue);
                }

            }
        }

        @Override
        public int getItemCount() {
            return mCityList.size();
        }

        /**
         * Marks only the cities whose station id matches city, then stores city as
         * Constants.remindingCity, copies the list into COMMON_CITYS and saves city under
         * "reminding_city". cityAdapter here is the outer field, which is this same adapter
         * instance.
         */
        private void dealReminding(CitySearchBean city) {
            for (CitySearchBean bean : mCityList) {

                if (bean.getStationId().equals(city.getStationId())) {
                    bean.setReminding(true);
                } else bean.setReminding(false);

            }
            cityAdapter.notifyDataSetChanged();
            Constants.remindingCity = city;
            Constants.COMMON_CITYS.clear();
            Constants.COMMON_CITYS.addAll(mCityList);
            Gson dealGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            SharedPreferences.Editor editor = getSharedPreferences("sp_app_data", MODE_PRIVATE).edit();
            editor.putString("reminding_city", dealGson.toJson(city));
            editor.commit();
        }

        /**
         * Builds the comma-separated station ids the server should keep, from a copy of
         * COMMON_CITYS minus the row at adapterPosition. Example: with L, A, B and C, deleting B
         * leaves L, A, C; the loop gives "A,C," and cutting the trailing comma gives "A,C". If
         * only one city is left, the empty string is returned before the cut.
         */
        @NonNull
        private String getStations(int adapterPosition, List<CitySearchBean> mCityList) {
            List<CitySearchBean> tempCity = new ArrayList<>();
            tempCity.addAll(Constants.COMMON_CITYS);
            tempCity.remove(mCityList.get(adapterPosition));
            String stationIds = "";
            if (tempCity.size()==1){
                return stationIds;
            }
            // the first entry (the located city) is left out
            for (int i = 0; i < tempCity.size(); i++) {
                if (i != 0) {
                    stationIds = stationIds + tempCity.get(i).getStationId() + ",";
                }

            }
            stationIds = stationIds.substring(0, stationIds.length()-1);
            return stationIds;
        }


        /**
         * Holders copy the listener in their constructors, so only holders created after this call
         * receive it.
         */
        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public boolean isShowDelete() {
            return isShowDelete;
        }

        public void setShowDelete(boolean showDelete) {
            isShowDelete = showDelete;
        }

        /**
         * Holds the first row's views. The row and its reminder button share one click handler,
         * which tells them apart by view id.
         */
        class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView city;
            ImageView cityWeather;
            Button setReminding;
            private OnItemClickListener mListener;

            public HeadViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);
                this.mListener = listener;
                itemView.setOnClickListener(this);
                city = (TextView) itemView.findViewById(R.id.tv_auto_city);
                setReminding = (Button) itemView.findViewById(R.id.btn_set_reminding_auto);
                setReminding.setOnClickListener(this);
                cityWeather = (ImageView) itemView.findViewById(R.id.iv_show_weather_condition);
            }

            @Override
            public void onClick(View v) {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (v.getId() == R.id.btn_set_reminding_auto) {
                    CitySearchBean city = mCityList.get(getAdapterPosition());
                    // Tapping the reminder button of the city that is already the reminder does
                    // nothing; otherwise the reminder moves to this city.
                    if (city.isReminding()) return;
                    dealReminding(city);

                } else if (mListener != null) {
                    mListener.onItemClick(v, getAdapterPosition());
                }
            }
        }


        /**
         * Holds the views of every row after the first. The row, its delete icon and its reminder
         * button all go to one handler, which picks the action by view id.
         */
        class OtherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView city;
            ImageView cityWeather;
            ImageView cityDelete;
            Button setReminding;
            private OnItemClickListener mListener;

            public OtherViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);
                this.mListener = listener;
                itemView.setOnClickListener(this);
                city = (TextView) itemView.findViewById(R.id.tv_city_name);
                setReminding = (Button) itemView.findViewById(R.id.btn_set_reminding_common);
                setReminding.setOnClickListener(this);
                cityWeather = (ImageView) itemView.findViewById(R.id.iv_city_weather);
                cityDelete = (ImageView) itemView.findViewById(R.id.iv_city_delete);
                cityDelete.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A row tapped again after a delete, before the next layout, has no position.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (v.getId() == R.id.iv_city_delete) {
                    CitySearchBean city = mCityList.get(getAdapterPosition());
                    // A logged-in user's delete waits for the server: syncCity posts the remaining
                    // ids and removes the row on success. Without login, the row is removed at
                    // once.
                    if (WeatherApplication.getInstance().isLogined()) {
                        String stations=null;
                        stations=getStations(getAdapterPosition(),mCityList);
                        syncCity(stations, getAdapterPosition(), mCityList);
                    }else{
                        EditCard(getAdapterPosition(),mCityList);
                    }

                } else if (v.getId() == R.id.btn_set_reminding_common) {
                    CitySearchBean city = mCityList.get(getAdapterPosition());
                    if (city.isReminding()) return;
                    dealReminding(city);

                } else if (mListener != null) {
                    mListener.onItemClick(v, getAdapterPosition());
                }
            }
        }


    }
}
