/*
 * Looks up each login-screen view by resource id under a root view, casts it to the expected
 * widget type and stores it in the matching field of a LoginActivity; unbind later nulls those
 * same fields. The constructor must run after the activity's layout is in place, because every
 * lookup is required and fails at once if the view is absent. Construction and unbind form a
 * one-time pair: once unbound, the instance cannot be unbound again.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets this to null, and that null is how a second
   * unbind call is detected.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's content
    // are found; if the content view is not set yet, the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so a caller can bind against any view tree that contains these ids,
   * not only the window.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each call finds the view by id under source and casts it to the given class; a missing id or
    // a view of another type raises an exception whose message uses the quoted field description,
    // so a layout change shows up here when the screen opens.
    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_login, "field 'tabLayout'", TabLayout.class);
    target.getCode = Utils.findRequiredViewAsType(source, R.id.ll_get_code, "field 'getCode'", LinearLayout.class);
    target.loginAccount = Utils.findRequiredViewAsType(source, R.id.ll_login_account, "field 'loginAccount'", LinearLayout.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.ll_login_password, "field 'loginPassword'", LinearLayout.class);
    target.showLoginText = Utils.findRequiredViewAsType(source, R.id.ll_show_login_text, "field 'showLoginText'", LinearLayout.class);
    target.showLoginBtn = Utils.findRequiredViewAsType(source, R.id.ll_show_login_button, "field 'showLoginBtn'", LinearLayout.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnEnter = Utils.findRequiredViewAsType(source, R.id.btn_enter, "field 'btnEnter'", Button.class);
    target.cardViewCode = Utils.findRequiredViewAsType(source, R.id.cardView_code, "field 'cardViewCode'", CardView.class);
    target.cardViewPwd = Utils.findRequiredViewAsType(source, R.id.cardView_pwd, "field 'cardViewPwd'", CardView.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.et_input_phone, "field 'inputPhone'", EditText.class);
    target.loginCode = Utils.findRequiredViewAsType(source, R.id.et_login_code, "field 'loginCode'", EditText.class);
    target.loginUser = Utils.findRequiredViewAsType(source, R.id.et_login_user, "field 'loginUser'", EditText.class);
    target.loginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'loginPwd'", EditText.class);
    target.getLoginCode = Utils.findRequiredViewAsType(source, R.id.tv_get_code_login, "field 'getLoginCode'", TextView.class);
    target.clearCode = Utils.findRequiredViewAsType(source, R.id.iv_clear_code, "field 'clearCode'", ImageView.class);
    target.clearPwd = Utils.findRequiredViewAsType(source, R.id.iv_clear_pwd, "field 'clearPwd'", ImageView.class);
    target.clearUser = Utils.findRequiredViewAsType(source, R.id.iv_clear_user, "field 'clearUser'", ImageView.class);
    target.clearPhone = Utils.findRequiredViewAsType(source, R.id.iv_clear_phone, "field 'clearPhone'", ImageView.class);
    target.showCodeTips = Utils.findRequiredViewAsType(source, R.id.tv_show_tips, "field 'showCodeTips'", TextView.class);
    target.loginWechat = Utils.findRequiredViewAsType(source, R.id.iv_login_wechat, "field 'loginWechat'", ImageView.class);
    target.loginQQ = Utils.findRequiredViewAsType(source, R.id.iv_login_qq, "field 'loginQQ'", ImageView.class);
    target.loginSina = Utils.findRequiredViewAsType(source, R.id.iv_login_sina, "field 'loginSina'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Guards against a double unbind, since the first call already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the binding drops its own reference to the activity;
    // the resets below go through the local copy.
    this.target = null;

    // Releasing every view reference means the activity's fields no longer keep the view tree
    // alive; after this each of these fields reads as null.
    target.actBack = null;
    target.actName = null;
    target.tabLayout = null;
    target.getCode = null;
    target.loginAccount = null;
    target.loginPassword = null;
    target.showLoginText = null;
    target.showLoginBtn = null;
    target.btnLogin = null;
    target.btnEnter = null;
    target.cardViewCode = null;
    target.cardViewPwd = null;
    target.inputPhone = null;
    target.loginCode = null;
    target.loginUser = null;
    target.loginPwd = null;
    target.getLoginCode = null;
    target.clearCode = null;
    target.clearPwd = null;
    target.clearUser = null;
    target.clearPhone = null;
    target.showCodeTips = null;
    target.loginWechat = null;
    target.loginQQ = null;
    target.loginSina = null;
  }
}
