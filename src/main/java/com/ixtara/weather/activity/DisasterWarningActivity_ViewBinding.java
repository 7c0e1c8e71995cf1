/*
 * Finds the eleven views DisasterWarningActivity uses by id under a root view and writes them into
 * the activity's package-private fields. unbind clears them again. A binding serves one activity
 * instance, from construction until unbind; after that the instance no longer refers to the
 * activity.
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

public class DisasterWarningActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * gone.
   */
  private DisasterWarningActivity target;

  @UiThread
  public DisasterWarningActivity_ViewBinding(DisasterWarningActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisasterWarningActivity_ViewBinding(DisasterWarningActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.disasterContent = Utils.findRequiredViewAsType(source, R.id.tv_disaster_content, "field 'disasterContent'", TextView.class);
    target.warningTime = Utils.findRequiredViewAsType(source, R.id.tv_warning_time, "field 'warningTime'", TextView.class);
    target.warningDistrict = Utils.findRequiredViewAsType(source, R.id.tv_warning_district, "field 'warningDistrict'", TextView.class);
    target.disasterName = Utils.findRequiredViewAsType(source, R.id.tv_disaster_name, "field 'disasterName'", TextView.class);
    // The four level indicators, one of which the activity may later make visible.
    target.warningBlue = Utils.findRequiredViewAsType(source, R.id.iv_warning_blue, "field 'warningBlue'", ImageView.class);
    target.warningYellow = Utils.findRequiredViewAsType(source, R.id.iv_warning_yellow, "field 'warningYellow'", ImageView.class);
    target.warningOrange = Utils.findRequiredViewAsType(source, R.id.iv_warning_orange, "field 'warningOrange'", ImageView.class);
    target.warningRed = Utils.findRequiredViewAsType(source, R.id.iv_warning_red, "field 'warningRed'", ImageView.class);
    target.disasterImg = Utils.findRequiredViewAsType(source, R.id.iv_disaster_img, "field 'disasterImg'", ImageView.class);
    target.warningTips = Utils.findRequiredViewAsType(source, R.id.tv_warning_tips, "field 'warningTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisasterWarningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws instead of running again.
    this.target = null;

    // Nulling every field drops the activity's references to these views.
    target.actBack = null;
    target.disasterContent = null;
    target.warningTime = null;
    target.warningDistrict = null;
    target.disasterName = null;
    target.warningBlue = null;
    target.warningYellow = null;
    target.warningOrange = null;
    target.warningRed = null;
    target.disasterImg = null;
    target.warningTips = null;
  }
}
