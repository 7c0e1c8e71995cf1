/*
 * Wires UnitSettingsActivity's six view fields to views in its inflated layout and clears them
 * again. The one-argument constructor searches the activity's decor view. unbind nulls the same
 * fields and can succeed only once per binding.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;
import com.ixtara.weather.view.MyListView;

public class UnitSettingsActivity_ViewBinding implements Unbinder {
  private UnitSettingsActivity target;

  @UiThread
  public UnitSettingsActivity_ViewBinding(UnitSettingsActivity target) {
    // Uses the window's decor view as the root, so the lookups cover the whole content set by
    // initContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnitSettingsActivity_ViewBinding(UnitSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name only appears in that error message.
    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.mlvTemp = Utils.findRequiredViewAsType(source, R.id.mlv_temperature, "field 'mlvTemp'", MyListView.class);
    target.mlvSpeed = Utils.findRequiredViewAsType(source, R.id.mlv_speed, "field 'mlvSpeed'", MyListView.class);
    target.mlvPress = Utils.findRequiredViewAsType(source, R.id.mlv_pressure, "field 'mlvPress'", MyListView.class);
    target.resetUnit = Utils.findRequiredViewAsType(source, R.id.tv_reset_unit, "field 'resetUnit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnitSettingsActivity target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this binding no longer holds the activity even if nulling a
    // field were to fail.
    this.target = null;

    target.actBack = null;
    target.actName = null;
    target.mlvTemp = null;
    target.mlvSpeed = null;
    target.mlvPress = null;
    target.resetUnit = null;
  }
}
