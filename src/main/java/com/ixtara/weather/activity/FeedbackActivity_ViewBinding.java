/*
 * Binds FeedbackActivity's back button, title, input field and commit button to views found by id,
 * and clears those four fields on unbind.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // The decor view is the root, so the lookup only succeeds after the activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or has the wrong type, and the message names the
    // target field.
    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content_fb, "field 'etContent'", EditText.class);
    target.commit = Utils.findRequiredViewAsType(source, R.id.tv_commit_fb, "field 'commit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // The target is cleared before the fields, so calling unbind twice fails fast with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actBack = null;
    target.actName = null;
    target.etContent = null;
    target.commit = null;
  }
}
