/*
 * Shows the precipitation map layout and does nothing else: the variable, view, data and click
 * hooks are empty, so initContentView is the only method with an effect.
 */
package com.ixtara.weather.activity;

import android.os.Bundle;

import com.ixtara.weather.R;
import com.ixtara.weather.base.BaseActivity;

public class PrecipitationMapActivity extends BaseActivity {

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void setEventClick() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_precipitation_map);
    }
}
