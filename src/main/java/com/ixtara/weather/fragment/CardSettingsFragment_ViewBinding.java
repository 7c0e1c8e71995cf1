/*
 * Fills CardSettingsFragment's two list-view fields from the inflated layout and clears them again
 * on unbind, so the fragment can use them only while bound.
 */
package com.ixtara.weather.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;
import com.ixtara.weather.view.MyListView;

public class CardSettingsFragment_ViewBinding implements Unbinder {
  private CardSettingsFragment target;

  @UiThread
  public CardSettingsFragment_ViewBinding(CardSettingsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or is not a MyListView,
    // naming the field in the message.
    target.mlvIntelligent = Utils.findRequiredViewAsType(source, R.id.mlv_intelligent_display, "field 'mlvIntelligent'", MyListView.class);
    target.mlvNo = Utils.findRequiredViewAsType(source, R.id.mlv_no_display, "field 'mlvNo'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardSettingsFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mlvIntelligent = null;
    target.mlvNo = null;
  }
}
