/*
 * Binds the four views that CardAndRemindActivity uses through ButterKnife. The one-argument
 * constructor searches the activity's window decor view, and the two-argument one searches a given
 * root view. Each view is looked up by id, cast to its field type and stored on the activity, and
 * unbind releases those references.
 */
package com.ixtara.weather.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtara.weather.R;

public class CardAndRemindActivity_ViewBinding implements Unbinder {
  private CardAndRemindActivity target;

  @UiThread
  public CardAndRemindActivity_ViewBinding(CardAndRemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardAndRemindActivity_ViewBinding(CardAndRemindActivity target, View source) {
    this.target = target;

    target.actBack = Utils.findRequiredViewAsType(source, R.id.iv_act_back, "field 'actBack'", ImageView.class);
    target.actName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'actName'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_card_remind, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tab_viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAndRemindActivity target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actBack = null;
    target.actName = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
