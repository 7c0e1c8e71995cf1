/*
 * Wires WelcomeActivity's splash image and skip text fields to views in its layout and clears them
 * again. The one-argument constructor searches the activity's decor view. unbind nulls both fields
 * and can succeed only once.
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

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // Uses the decor view as the root, so the lookups cover the layout set in initContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or has the wrong view class. The quoted field names are used
    // only in that message.
    target.showSplash = Utils.findRequiredViewAsType(source, R.id.iv_show_splash, "field 'showSplash'", ImageView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.tv_wel_next, "field 'next'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showSplash = null;
    target.next = null;
  }
}
