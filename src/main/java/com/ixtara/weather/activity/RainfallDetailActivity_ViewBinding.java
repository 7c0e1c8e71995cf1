/*
 * Resolves the rainfall detail screen's views, including the custom spline chart, by resource id
 * under a root view, stores them in RainfallDetailActivity's fields, and nulls them again on
 * unbind. Binding must follow setContentView, since each lookup is required and throws when the id
 * is absent or the view is of another class. The activity's initViews and setEventClick
 * dereference these fields.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;
import com.ixtara.weather.view.SplineChartView2;

public class RainfallDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private RainfallDetailActivity target;

  @UiThread
  public RainfallDetailActivity_ViewBinding(RainfallDetailActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RainfallDetailActivity_ViewBinding(RainfallDetailActivity target, View source) {
    this.target = target;

    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.weatherPic = Utils.findRequiredViewAsType(source, R.id.iv_weather_pic, "field 'weatherPic'", ImageView.class);
    target.city = Utils.findRequiredViewAsType(source, R.id.tv_rainfall_city, "field 'city'", TextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.tv_rainfall_update, "field 'updateTime'", TextView.class);
    target.aqi = Utils.findRequiredViewAsType(source, R.id.tv_rainfall_aqi, "field 'aqi'", TextView.class);
    target.temperature = Utils.findRequiredViewAsType(source, R.id.tv_rainfall_temp, "field 'temperature'", TextView.class);
    target.weatherDesc = Utils.findRequiredViewAsType(source, R.id.tv_weather_desc, "field 'weatherDesc'", TextView.class);
    target.windDirect = Utils.findRequiredViewAsType(source, R.id.tv_wind_direct, "field 'windDirect'", TextView.class);
    target.windPower = Utils.findRequiredViewAsType(source, R.id.tv_wind_power, "field 'windPower'", TextView.class);
    // The chart is cast to SplineChartView2, so the layout element with this id must be that class
    // or a subclass.
    target.rainfall = Utils.findRequiredViewAsType(source, R.id.acv_rainfall, "field 'rainfall'", SplineChartView2.class);
    target.bg = Utils.findRequiredViewAsType(source, R.id.iv_rainfall_detail_bg, "field 'bg'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.iv_share_rainfall_detail, "field 'share'", ImageView.class);
    // svContent and llTitle are the views that the share button snapshots into the share image.
    target.svContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'svContent'", ScrollView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title_rd, "field 'llTitle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RainfallDetailActivity target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the fields bound in the constructor, releasing the references to the view
    // tree.
    target.actBack = null;
    target.actName = null;
    target.weatherPic = null;
    target.city = null;
    target.updateTime = null;
    target.aqi = null;
    target.temperature = null;
    target.weatherDesc = null;
    target.windDirect = null;
    target.windPower = null;
    target.rainfall = null;
    target.bg = null;
    target.share = null;
    target.svContent = null;
    target.llTitle = null;
  }
}
