/*
 * Finds the four views CommonWebViewActivity uses by id under a root view and stores them in the
 * activity's package-private fields. unbind sets those fields back to null.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  private CommonWebViewActivity target;

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted text names
    // the field in that error.
    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.webContent = Utils.findRequiredViewAsType(source, R.id.wv_detail_content, "field 'webContent'", WebView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'share'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonWebViewActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actBack = null;
    target.actName = null;
    target.webContent = null;
    target.share = null;
  }
}
