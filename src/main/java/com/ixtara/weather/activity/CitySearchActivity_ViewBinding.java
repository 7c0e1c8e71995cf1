/*
 * Connects CitySearchActivity's annotated view fields to the views in its layout. The constructor
 * finds each required id in the given root and assigns it with the expected type; the one-argument
 * form uses the window's decor view as that root. unbind nulls every field and may run only once.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class CitySearchActivity_ViewBinding implements Unbinder {
  private CitySearchActivity target;

  @UiThread
  public CitySearchActivity_ViewBinding(CitySearchActivity target) {
    // The window's decor view is used as the root, so lookups cover the activity's whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CitySearchActivity_ViewBinding(CitySearchActivity target, View source) {
    this.target = target;

    // A missing view or wrong type fails here, naming the field in the message.
    target.back = Utils.findRequiredViewAsType(source, R.id.iv_city_search_back, "field 'back'", ImageView.class);
    target.etSearchCity = Utils.findRequiredViewAsType(source, R.id.et_search_city, "field 'etSearchCity'", EditText.class);
    target.clearCity = Utils.findRequiredViewAsType(source, R.id.iv_clear_city, "field 'clearCity'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'search'", TextView.class);
    target.autoCity = Utils.findRequiredViewAsType(source, R.id.tv_auto_city, "field 'autoCity'", TextView.class);
    target.hotCity = Utils.findRequiredViewAsType(source, R.id.rv_hot_city, "field 'hotCity'", RecyclerView.class);
    target.rvSearchCity = Utils.findRequiredViewAsType(source, R.id.rv_search_city, "field 'rvSearchCity'", RecyclerView.class);
    target.showDefault = Utils.findRequiredViewAsType(source, R.id.ll_show_default, "field 'showDefault'", LinearLayout.class);
    target.showSearch = Utils.findRequiredViewAsType(source, R.id.fl_show_search, "field 'showSearch'", FrameLayout.class);
    target.noMatchTips = Utils.findRequiredViewAsType(source, R.id.tv_no_match_tips, "field 'noMatchTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CitySearchActivity target = this.target;
    // A second call throws instead of silently passing, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.etSearchCity = null;
    target.clearCity = null;
    target.search = null;
    target.autoCity = null;
    target.hotCity = null;
    target.rvSearchCity = null;
    target.showDefault = null;
    target.showSearch = null;
    target.noMatchTips = null;
  }
}
