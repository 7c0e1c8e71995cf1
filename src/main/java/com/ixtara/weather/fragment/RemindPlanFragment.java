/*
 * Shows the special reminder list and the daily reminder list, each in a list view with its own
 * adapter. initViews binds the adapters to empty lists. loadData reads both lists as JSON from the
 * "sp_app_data" preferences, using JSON of the Constants defaults when a key is absent, appends
 * them to the adapters' lists and refreshes the views.
 */
package com.ixtara.weather.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixtara.weather.R;
import com.ixtara.weather.adapter.DailyRemindAdapter;
import com.ixtara.weather.adapter.SpecialRemindAdapter;
import com.ixtara.weather.base.BaseFragment;
import com.ixtara.weather.bean.CardInfoBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能提醒 提醒方案
 *
 */

public class RemindPlanFragment extends BaseFragment {
    @BindView(R.id.mlv_special_reminding)
    MyListView specialReminding;
    @BindView(R.id.mlv_daily_reminding)
    MyListView dailyReminding;
    private Context mContext;

    private SpecialRemindAdapter specialAdapter;
    /**
     * The same list object is given to specialAdapter, so items appended in loadData appear after
     * notifyDataSetChanged.
     */
    private List<CardInfoBean> specialList = new ArrayList<CardInfoBean>();

    private DailyRemindAdapter dailyAdapter;
    private List<CardInfoBean> dailyList = new ArrayList<CardInfoBean>();

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mContext = getActivity();

        specialAdapter = new SpecialRemindAdapter(mContext, specialList);
        specialReminding.setAdapter(specialAdapter);

        dailyAdapter = new DailyRemindAdapter(mContext, dailyList);
        dailyReminding.setAdapter(dailyAdapter);
    }

    @Override
    protected void setEventClick() {

    }

    @Override
    protected void loadData() {
        // mContext is set in initViews, so this read needs initViews to have run first.
        SharedPreferences sp = mContext.getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // A missing key falls back to the Constants list serialized with the same Gson, so both
        // paths parse the same way.
        String specialJson = sp.getString("special_reminding", gson.toJson(Constants.specialList));
        String dailyJson = sp.getString("daily_reminding", gson.toJson(Constants.dailyList));
        List<CardInfoBean> snList = gson.fromJson(specialJson, new TypeToken<List<CardInfoBean>>() {
        }.getType());
        List<CardInfoBean> dlList = gson.fromJson(dailyJson, new TypeToken<List<CardInfoBean>>() {
        }.getType());

        // addAll appends to the existing contents, so each loadData call adds the stored items
        // again.
        specialList.addAll(snList);
        dailyList.addAll(dlList);
        dailyAdapter.notifyDataSetChanged();
        specialAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_remind_plan;
    }

    @Override
    public void close() {

    }
}
