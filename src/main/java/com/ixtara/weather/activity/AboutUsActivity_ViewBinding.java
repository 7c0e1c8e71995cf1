/*
 * Fills the four view fields of AboutUsActivity from a root view and clears them again on unbind.
 * Each field is looked up by its id and cast to the field's type. The quoted field name identifies
 * the field in the error raised when a view is missing.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
  private AboutUsActivity target;

  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    // BaseActivity binds only after initContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
    this.target = target;

    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.aboutVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'aboutVersion'", TextView.class);
    target.llBusinessCooperation = Utils.findRequiredViewAsType(source, R.id.ll_business_cooperation, "field 'llBusinessCooperation'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutUsActivity target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actBack = null;
    target.actName = null;
    target.aboutVersion = null;
    target.llBusinessCooperation = null;
  }
}
