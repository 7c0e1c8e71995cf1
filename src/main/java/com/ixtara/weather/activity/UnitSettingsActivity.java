/*
 * Runs a settings screen with three lists of units: temperature, wind speed and pressure. The
 * chosen unit for each list is held in a static field on Constants and saved to the "sp_app_data"
 * preferences under "temperature", "speed" or "pressure". initViews builds the lists through
 * initData, which marks as selected the entry whose resource name equals the current Constants
 * value, and gives each list its own UnitAdapter. Tapping a row saves that row's name, re-marks
 * the list by name and refreshes its adapter. The reset control puts each category back to the
 * first entry initData adds to it.
 */
package com.ixtara.weather.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixtara.weather.R;
import com.ixtara.weather.adapter.UnitAdapter;
import com.ixtara.weather.base.BaseActivity;
import com.ixtara.weather.bean.UnitInfoBean;
import com.ixtara.weather.constant.Constants;
import com.ixtara.weather.utils.ResourcesUtils;
import com.ixtara.weather.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单位设置
 */
public class UnitSettingsActivity extends BaseActivity {

    @BindView(R.id.iv_act_back)
    ImageView actBack;
    @BindView(R.id.tv_act_name)
    TextView actName;
    @BindView(R.id.mlv_temperature)
    MyListView mlvTemp;
    @BindView(R.id.mlv_speed)
    MyListView mlvSpeed;
    @BindView(R.id.mlv_pressure)
    MyListView mlvPress;
    @BindView(R.id.tv_reset_unit)
    TextView resetUnit;

    /**
     * Assigned in initViews before initData runs, because initData passes it to
     * ResourcesUtils.findNameById.
     */
    private Context mContext;
    /**
     * Opened in initVariables on the same preferences file that WelcomeActivity reads, so a saved
     * unit outlives this screen.
     */
    private SharedPreferences sp;
    /**
     * Kept as fields so the click handlers can call notifyDataSetChanged after changing selection
     * flags in the backing lists.
     */
    private UnitAdapter tempAdapter, speedAdapter, pressAdapter;
    /**
     * Backing lists handed to the adapters. Selection is changed by setting flags on the beans in
     * place, never by replacing the lists.
     */
    private List<UnitInfoBean> temperatures = new ArrayList<>();
    private List<UnitInfoBean> speeds = new ArrayList<>();
    private List<UnitInfoBean> pressures = new ArrayList<>();

    @Override
    protected void initVariables() {
        sp = getSharedPreferences("sp_app_data", Context.MODE_PRIVATE);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_unit_settings);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Must be set before initData, which needs a non-null context for resource-name lookups.
        mContext = this;
        actName.setText(getString(R.string.app_setttings));

        // Fills all three lists before they are passed to their adapters, so each list is already
        // populated and marked when first shown.
        initData();
        tempAdapter = new UnitAdapter(mContext, temperatures);
        mlvTemp.setAdapter(tempAdapter);
        speedAdapter = new UnitAdapter(mContext, speeds);
        mlvSpeed.setAdapter(speedAdapter);
        pressAdapter = new UnitAdapter(mContext, pressures);
        mlvPress.setAdapter(pressAdapter);
    }

    @Override
    protected void setEventClick() {
        actBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSettingsActivity.this.finish();
            }
        });
        mlvTemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's resource name, not its display text, is what gets stored and compared.
                // Tapping position 1 of temperatures stores the name for fahrenheit_degree,
                // matching the order of the adds in initData.
                Constants.CURRENT_TEMPERATURE = temperatures.get(position).getResName();
                //存储到sp中
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("temperature", Constants.CURRENT_TEMPERATURE);
                // commit writes synchronously on the UI thread, and its boolean result is ignored.
                edit.commit();
                // Re-marks the list by name rather than by position, so the selected row is always
                // the one equal to the stored value. Duplicate names would all be marked.
                for (UnitInfoBean bean: temperatures) {
                    if(bean.getResName().equals(Constants.CURRENT_TEMPERATURE)){
                        bean.setSelected(true);
                    }else {
                        bean.setSelected(false);
                    }
                }
                tempAdapter.notifyDataSetChanged();
            }
        });
        mlvSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same sequence as the temperature handler: update Constants, persist it under
                // "speed", re-mark the list, refresh.
                Constants.CURRENT_SPEED = speeds.get(position).getResName();
                //存储到sp中
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("speed", Constants.CURRENT_SPEED);
                edit.commit();
                for (UnitInfoBean bean: speeds) {
                    if(bean.getResName().equals(Constants.CURRENT_SPEED)){
                        bean.setSelected(true);
                    }else {
                        bean.setSelected(false);
                    }
                }
                speedAdapter.notifyDataSetChanged();
            }
        });
        mlvPress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same sequence for pressure, saved under the "pressure" key.
                Constants.CURRENT_PRESSURE = pressures.get(position).getResName();
                //存储到sp中
                SharedPreferences.Editor edit = sp.edit();
                edit.putString("pressure", Constants.CURRENT_PRESSURE);
                edit.commit();
                for (UnitInfoBean bean: pressures) {
                    if(bean.getResName().equals(Constants.CURRENT_PRESSURE)){
                        bean.setSelected(true);
                    }else {
                        bean.setSelected(false);
                    }
                }
                pressAdapter.notifyDataSetChanged();
            }
        });
        resetUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A category is rewritten only when its value differs from the default. For
                // example, if speed is already beaufort_scale but temperature is
                // fahrenheit_degree, only the temperature block saves and refreshes.
                if(!Constants.CURRENT_TEMPERATURE.equals(ResourcesUtils.findNameById(
                        UnitSettingsActivity.this.mContext, R.string.centigrade_degree))){
                    Constants.CURRENT_TEMPERATURE = ResourcesUtils.findNameById(
                            UnitSettingsActivity.this.mContext, R.string.centigrade_degree);
                    //存储到sp中
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("temperature", Constants.CURRENT_TEMPERATURE);
                    edit.commit();
                    for (UnitInfoBean bean: temperatures) {
                        if(bean.getResName().equals(Constants.CURRENT_TEMPERATURE)){
                            bean.setSelected(true);
                        }else {
                            bean.setSelected(false);
                        }
                    }
                    tempAdapter.notifyDataSetChanged();
                }
                // The default for speed is the name of beaufort_scale, the first entry added to
                // speeds.
                if(!Constants.CURRENT_SPEED.equals(ResourcesUtils.findNameById(
                        UnitSettingsActivity.this.mContext, R.string.beaufort_scale))){
                    Constants.CURRENT_SPEED = ResourcesUtils.findNameById(
                            UnitSettingsActivity.this.mContext, R.string.beaufort_scale);
                    //存储到sp中
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("speed", Constants.CURRENT_SPEED);
                    edit.commit();
                    for (UnitInfoBean bean: speeds) {
                        if(bean.getResName().equals(Constants.CURRENT_SPEED)){
                            bean.setSelected(true);
                        }else {
                            bean.setSelected(false);
                        }
                    }
                    speedAdapter.notifyDataSetChanged();
                }
                // The default for pressure is the name of hundred_pascal, the first entry added to
                // pressures.
                if(!Constants.CURRENT_PRESSURE.equals(ResourcesUtils.findNameById(
                        UnitSettingsActivity.this.mContext, R.string.hundred_pascal))){
                    Constants.CURRENT_PRESSURE = ResourcesUtils.findNameById(
                            UnitSettingsActivity.this.mContext, R.string.hundred_pascal);
                    //存储到sp中
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("pressure", Constants.CURRENT_PRESSURE);
                    edit.commit();
                    for (UnitInfoBean bean: pressures) {
                        if(bean.getResName().equals(Constants.CURRENT_PRESSURE)){
                            bean.setSelected(true);
                        }else {
                            bean.setSelected(false);
                        }
                    }
                    pressAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each bean takes the resource name used as the stored key, the localized text from getString,
     * and an initial flag of false. The loop after each group then selects the entry matching
     * Constants. If the current value matches no entry, no row in that list is selected.
     */
    private void initData() {
        temperatures.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.centigrade_degree),
                getString(R.string.centigrade_degree), false));
        temperatures.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.fahrenheit_degree),
                getString(R.string.fahrenheit_degree), false));
        for (UnitInfoBean bean: temperatures) {
            if(bean.getResName().equals(Constants.CURRENT_TEMPERATURE)){
                bean.setSelected(true);
            }else {
                bean.setSelected(false);
            }
        }

        speeds.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.beaufort_scale),
                getString(R.string.beaufort_scale), false));
        speeds.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.km_per_hour),
                getString(R.string.km_per_hour), false));
        speeds.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.miles_per_hour),
                getString(R.string.miles_per_hour), false));
        speeds.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.metre_per_second),
                getString(R.string.metre_per_second), false));
        speeds.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.knot),
                getString(R.string.knot), false));
        for (UnitInfoBean bean: speeds) {
            if(bean.getResName().equals(Constants.CURRENT_SPEED)){
                bean.setSelected(true);
            }else {
                bean.setSelected(false);
            }
        }

        pressures.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.hundred_pascal),
                getString(R.string.hundred_pascal), false));
        pressures.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.mm_hg),
                getString(R.string.mm_hg), false));
        pressures.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.inch_hg),
                getString(R.string.inch_hg), false));
        pressures.add(new UnitInfoBean(
                ResourcesUtils.findNameById(mContext, R.string.millibar),
                getString(R.string.millibar), false));
        for (UnitInfoBean bean: pressures) {
            if(bean.getResName().equals(Constants.CURRENT_PRESSURE)){
                bean.setSelected(true);
            }else {
                bean.setSelected(false);
            }
        }
    }

    /**
     * Nothing is fetched here because all unit options are built locally in initData.
     */
    @Override
    protected void loadData() {

    }

}
