/*
 * Fills RemindPlanFragment's two reminder list views from the inflated layout and nulls them on
 * unbind, so a binding can be cleared only once.
 */
package com.ixtara.weather.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;
import com.ixtara.weather.view.MyListView;

public class RemindPlanFragment_ViewBinding implements Unbinder {
  private RemindPlanFragment target;

  @UiThread
  public RemindPlanFragment_ViewBinding(RemindPlanFragment target, View source) {
    this.target = target;

    // Throws if either id is missing from the layout or is not a MyListView.
    target.specialReminding = Utils.findRequiredViewAsType(source, R.id.mlv_special_reminding, "field 'specialReminding'", MyListView.class);
    target.dailyReminding = Utils.findRequiredViewAsType(source, R.id.mlv_daily_reminding, "field 'dailyReminding'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindPlanFragment target = this.target;
    // A repeated unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.specialReminding = null;
    target.dailyReminding = null;
  }
}
