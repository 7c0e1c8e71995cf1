/*
 * Fills MainActivity's view fields by looking up each resource id under a root view and casting
 * the result to the declared widget type, then nulls those fields on unbind. The single-argument
 * constructor searches the window's decor view, so it must run after the layout is set; any
 * missing view stops binding with an exception.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view as root covers the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Required lookups: a missing id or a wrong widget class throws, and the message names the
    // field.
    target.ivAppSettings = Utils.findRequiredViewAsType(source, R.id.iv_app_settings, "field 'ivAppSettings'", ImageView.class);
    target.ivPersonalCenter = Utils.findRequiredViewAsType(source, R.id.iv_personal_center, "field 'ivPersonalCenter'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.showBg = Utils.findRequiredViewAsType(source, R.id.iv_main_bg, "field 'showBg'", ImageView.class);
    target.rlShowBg = Utils.findRequiredViewAsType(source, R.id.rl_show_bg, "field 'rlShowBg'", RelativeLayout.class);
    target.vpWeather = Utils.findRequiredViewAsType(source, R.id.vp_weather, "field 'vpWeather'", ViewPager.class);
    target.llMainTitle = Utils.findRequiredViewAsType(source, R.id.ll_main_title, "field 'llMainTitle'", LinearLayout.class);
    target.llIndicators = Utils.findRequiredViewAsType(source, R.id.ll_indicators, "field 'llIndicators'", LinearLayout.class);
    target.llDownloadUrl = Utils.findRequiredViewAsType(source, R.id.ll_download_url, "field 'llDownloadUrl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view references so the activity's fields no longer keep the view tree alive.
    target.ivAppSettings = null;
    target.ivPersonalCenter = null;
    target.actName = null;
    target.showBg = null;
    target.rlShowBg = null;
    target.vpWeather = null;
    target.llMainTitle = null;
    target.llIndicators = null;
    target.llDownloadUrl = null;
  }
}
