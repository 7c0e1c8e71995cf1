/*
 * Binds the four views that CityManagerActivity uses through ButterKnife. The one-argument
 * constructor searches the activity's window decor view, and the two-argument one searches a given
 * root view. Each view is looked up by id, cast to its field type and stored on the activity, and
 * unbind releases those references.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class CityManagerActivity_ViewBinding implements Unbinder {
  private CityManagerActivity target;

  @UiThread
  public CityManagerActivity_ViewBinding(CityManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityManagerActivity_ViewBinding(CityManagerActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'back'", ImageView.class);
    target.commonCity = Utils.findRequiredViewAsType(source, R.id.rv_common_city, "field 'commonCity'", RecyclerView.class);
    target.toSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'toSearch'", LinearLayout.class);
    target.managerCity = Utils.findRequiredViewAsType(source, R.id.btn_manager_city, "field 'managerCity'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CityManagerActivity target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.commonCity = null;
    target.toSearch = null;
    target.managerCity = null;
  }
}
