/*
 * Binds EditUserInfoActivity's five view fields to views looked up by id under a root view, and
 * nulls them again on unbind.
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

public class EditUserInfoActivity_ViewBinding implements Unbinder {
  private EditUserInfoActivity target;

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target) {
    // Uses the window's decor view as the root, so all five ids must be in the content view that
    // is already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserInfoActivity_ViewBinding(EditUserInfoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another view type, naming the
    // field in the message.
    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.saveEdit = Utils.findRequiredViewAsType(source, R.id.tv_save_edit, "field 'saveEdit'", TextView.class);
    target.memberInfo = Utils.findRequiredViewAsType(source, R.id.et_edit_member_info, "field 'memberInfo'", EditText.class);
    target.newPwd = Utils.findRequiredViewAsType(source, R.id.et_edit_new_pwd, "field 'newPwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserInfoActivity target = this.target;
    // Unbinding works only once; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actBack = null;
    target.actName = null;
    target.saveEdit = null;
    target.memberInfo = null;
    target.newPwd = null;
  }
}
